/*
 * Shows a waiting screen with an animation while the user presents an NFC tag, then hands the tag
 * to a read or write task, or pushes data to another device. Foreground dispatch runs only between
 * onResume and onPause, so tags arrive through onNewIntent. One task at a time is allowed, tracked
 * by pendingTask. When the activity ends, finish broadcasts its result code and extras, limited to
 * the app's own package, to the waiting task.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendenex.sam.R;

/**
 * Activit&eacute; d'attente d'un tag NFC : lecture (1), &eacute;criture (2) ou envoi &agrave; un autre appareil (3).
 * <p>
 * &Agrave; sa fin, son r&eacute;sultat est diffus&eacute; &agrave; la tache qui l'attend ({@link NfcTagReadTask} ou {@link NfcTagWriteTask}).
 */
public class WDNFCActivity extends Activity {
	private static final int	MODE_LECTURE	= 1;
	private static final int	MODE_ECRITURE	= 2;
	private static final int	MODE_ENVOI		= 3;
	/** Code de r&eacute;sultat d'un abandon par l'utilisateur */
	private static final int	RESULT_ABANDON	= 1;

	AsyncTask<?, ?, ?>			pendingTask		= null;

	private int					mode			= MODE_LECTURE;
	private NdefTagData			donnees			= null;
	private NfcAdapter			adapter			= null;
	private ImageView			animation		= null;
	private TextView			message			= null;
	private int					resultCode		= RESULT_CANCELED;
	private Intent				resultData		= null;

	static Intent creerIntent(Context context) {
		return new Intent(context, WDNFCActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		donnees = intent.getParcelableExtra(NfcTagWriteTask.strings[1]);
		// Without an explicit mode extra, having data to write selects write mode; otherwise read
		// mode is used.
		mode = intent.getIntExtra(NfcTagWriteTask.strings[2], donnees != null ? MODE_ECRITURE : MODE_LECTURE);
		adapter = NfcAdapter.getDefaultAdapter(this);

		LinearLayout vue = new LinearLayout(this);
		vue.setOrientation(LinearLayout.VERTICAL);
		vue.setGravity(Gravity.CENTER);
		animation = new ImageView(this);
		animation.setImageResource(R.drawable.nfc_animation);
		message = new TextView(this);
		message.setGravity(Gravity.CENTER);
		vue.addView(animation);
		vue.addView(message);
		setContentView(vue);
		resetView();

		// Send mode relies on the push manager instead of foreground dispatch; with no NFC adapter
		// nothing is enabled.
		if (mode == MODE_ENVOI && adapter != null) {
			NfcPushManager.enablePush(adapter, donnees, this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Android allows foreground dispatch only while the activity is resumed, so it is turned
		// on here and off again in onPause.
		if (adapter != null && mode != MODE_ENVOI) {
			// tout tag présenté revient à cette activité (onNewIntent)
			PendingIntent intentTag = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
			adapter.enableForegroundDispatch(this, intentTag, null, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adapter != null && mode != MODE_ENVOI) {
			adapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// A tag that arrives while a task is still running is ignored, so a second tap cannot
		// start a concurrent read or write.
		if (tag == null || pendingTask != null || mode == MODE_ENVOI) {
			return;
		}
		if (mode == MODE_ECRITURE) {
			pendingTask = new TagWriteTask(this).execute(tag, donnees);
		} else {
			pendingTask = new TagReadTask(this).execute(tag);
		}
	}

	@Override
	public void onBackPressed() {
		// Back does nothing while a task runs; otherwise the activity ends with the abandon code.
		if (pendingTask == null) {
			setResultat(RESULT_ABANDON, null);
			finish();
		}
	}

	@Override
	public void finish() {
		// The isFinishing check limits the broadcast to one send, even if finish is called again.
		if (!isFinishing()) {
			// le résultat de l'activité est diffusé au récepteur de la tache en attente
			boolean lecture = (mode == MODE_LECTURE);
			// Send mode is not read mode, so it broadcasts with the write task's action and
			// result-code key.
			Intent resultat = new Intent(lecture ? NfcTagReadTask.strings[1] : NfcTagWriteTask.strings[0]);
			resultat.setPackage(getPackageName());
			if (resultData != null && resultData.getExtras() != null) {
				resultat.putExtras(resultData.getExtras());
			}
			resultat.putExtra(lecture ? NfcIntentReceiver.strings[3] : NfcStateReceiver.strings[3], resultCode);
			sendBroadcast(resultat);
		}
		super.finish();
	}

	/** R&eacute;sultat de l'activit&eacute;, aussi diffus&eacute; &agrave; la tache en attente quand l'activit&eacute; se termine */
	void setResultat(int rc, Intent data) {
		resultCode = rc;
		resultData = data;
		setResult(rc, data);
	}

	void showMessage(String texte) {
		message.setText(texte);
	}

	/**
	 * Clears the message and restarts the animation when the image is an AnimationDrawable; any
	 * other drawable stays still.
	 */
	void resetView() {
		message.setText("");
		Drawable d = animation.getDrawable();
		if (d instanceof AnimationDrawable) {
			((AnimationDrawable) d).start();
		}
	}
}

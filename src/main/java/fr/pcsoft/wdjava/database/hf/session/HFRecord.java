package fr.pcsoft.wdjava.database.hf.session;

/**
 * Enregistrement échangé entre le runtime et la session : valeurs des rubriques (par index de
 * rubrique), résultat de l'opération, indicateurs trouvé / en dehors.
 */
public class HFRecord {
	private Object[] values;
	private boolean result;
	private boolean found;
	private boolean outside;

	public Object[] getValues() {
		return values;
	}
	public void setValues(Object[] values) {
		this.values=values;
	}
	public boolean getResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result=result;
	}
	public boolean isFound() {
		return found;
	}
	public void setFound(boolean found) {
		this.found=found;
	}
	public boolean isOutside() {
		return outside;
	}
	public void setOutside(boolean outside) {
		this.outside=outside;
	}
}

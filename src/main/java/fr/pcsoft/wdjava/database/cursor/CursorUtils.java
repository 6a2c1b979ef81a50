package fr.pcsoft.wdjava.database.cursor;

import android.database.Cursor;
import fr.pcsoft.wdjava.core.debug.DebugLog;

public class CursorUtils {
    private static final String errorMessage = decode(prepareKey(""));

    /**
     * Permet de récupérer une colonne de type long et de considérer qu'une
     * erreur de colonne ne fasse pas planter
     * @param cursor Le curseur
     * @param columnName le nom de la colonne
     * @return la valeur ou 0 en cas d'erreur
     */
    public final static long getLong(Cursor cursor, String columnName) {
        long result;
        final int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex < 0) {
            // Colonne introuvable : on le signale et on renvoie la valeur par défaut
            DebugLog.reportError(errorMessage);
            result = 0L;
        } else {
            result = cursor.getLong(columnIndex);
        }
        return result;
    }

    /**
     * Permet de fermer un curseur que s'il n'est pas déjà fermé!
     * @param cursor le curseur
     */
    public final static void close(Cursor cursor) {
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
    }

    /**
     * Permet de récupérer une colonne de type int et de considérer qu'une
     * erreur de colonne ne fasse pas planter
     * @param cursor Le curseur
     * @param columnName le nom de la colonne
     * @return la valeur ou 0 en cas d'erreur
     */
    public final static int getInt(Cursor cursor, String columnName) {
        int result;
        final int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex < 0) {
            // Colonne introuvable : on le signale et on renvoie la valeur par défaut
            DebugLog.reportError(errorMessage);
            result = 0;
        } else {
            result = cursor.getInt(columnIndex);
        }
        return result;
    }

    /**
     * Permet de récupérer une colonne de type boolean et de considérer qu'une
     * erreur de colonne ne fasse pas planter.<br>
     * La valeur est <code>true</code> si la valeur en base est différente de <code>0</code>.
     * @param cursor Le curseur
     * @param columnName le nom de la colonne
     * @return la valeur ou <code>false</code> en cas d'erreur
     */
    public final static boolean getBoolean(Cursor cursor, String columnName) {
        final int columnIndex = cursor.getColumnIndex(columnName);
        boolean result = false;
        if (columnIndex < 0) {
            // Colonne introuvable : on le signale et on renvoie la valeur par défaut
            DebugLog.reportError(errorMessage);
        } else {
            result = cursor.getInt(columnIndex) != 0;
        }

        return result;
    }

    /**
     * Permet de récupérer une colonne de type String et de considérer qu'une
     * erreur de colonne ne fasse pas planter.
     * @param cursor Le curseur
     * @param columnName le nom de la colonne
     * @return la valeur ou une chaine vide en cas d'erreur
     */
    public final static String getString(Cursor cursor, String columnName) {
        String result;
        final int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex < 0) {
            // Colonne introuvable : on le signale et on renvoie la valeur par défaut
            DebugLog.reportError(errorMessage);
            result = "";
        } else {
            result = cursor.getString(columnIndex);
        }
        return result;
    }

    private static String decode(char[] encoded) {
        int kValue;
        for (int i = 0, length = encoded.length; i < length; i++) {
            kValue = 54;
            switch (i % 5) {
            case 0:
                kValue = 112;
                break;
            case 1:
                kValue = 55;
                break;
            case 2:
                kValue = 99;
                break;
            case 3:
                kValue = 18;
                break;
            }
            encoded[i] = (char) (encoded[i] ^ kValue);
        }
        return new String(encoded).intern();
    }

    private static char[] prepareKey(String key) {
        char[] encoded = key.toCharArray();
        if (encoded.length == 1) {
            encoded[0] = (char) (encoded[0] ^ 54);
        }
        return encoded;
    }

}

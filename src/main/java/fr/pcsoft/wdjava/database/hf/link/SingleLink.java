/*
 * Represents a direct link to a column of one table: the table is resolved through WDHF_Contexte,
 * first by file name and then by alias, and the value is read from that column of the current
 * record. The link's name is the alias when one is set, otherwise the key produced by buildKey,
 * which subclasses extend. setTable and setColumn clear the alias and recompute the enabled flag.
 * DoubleLink and TripleLink extend this class: they keep table, column and getTableDef for the
 * first table and override getSourceTable to point at the table that holds their output column.
 */
package fr.pcsoft.wdjava.database.hf.link;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.HFFile;
import fr.pcsoft.wdjava.database.hf.HFTable;
import fr.pcsoft.wdjava.database.hf.HFValueRef;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;

/**
 * SingleLink est une liaison sans intermédiaire
 * ==> <code>CLIENT.IDVille</code>
 */
public class SingleLink implements Link {
    private static final String delimiter = decode(prepareKey(""));
    /**
     * Fallback value shared with subclasses, returned whenever a link value cannot be resolved.
     */
    protected final static WDChaine emptyValue = new WDChaine(decode(prepareKey("")));
    protected String table = null;
    protected String column = null;
    /**
     * When non-null, replaces the generated key in getName; setTable and setColumn reset it to
     * null.
     */
    protected String alias;
    /**
     * True by default; it changes only through setEnabled, which setTable and setColumn call.
     */
    private boolean enabled = true;

    public SingleLink() {
    }

    /**
     * Construit une liaison sans intermédiaire.<br>
     * C'est-à-dire <code>TABLE</code>.<code>COLUMN</code>
     *
     * @param table  la table
     * @param column la colonne
     */
    public SingleLink(String table, String column) {
        // Stored as given, without lowercasing or normalizing.
        this.table = table;
        this.column = column;
        // Le lien est toujours actif!
    }

    /**
     * At least two pieces are needed after the split; otherwise both table and column stay null.
     * Pieces are lowercased and normalized before they are stored.
     */
    public SingleLink(String tableColumn) {
        if (tableColumn != null) {
            String[] split = tableColumn.split(delimiter);
            if (split.length > 1) {
                table = StringUtils.normalize(split[0].toLowerCase());
                column = StringUtils.normalize(split[1].toLowerCase());
            }
        }
    }

    @Override
    public String getName() {
        return alias != null ? alias : buildKey();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isRegistered(String nameCompletHf) {
        boolean result = false;
        // A null or empty name returns false without querying the context.
        if (nameCompletHf != null && !nameCompletHf.equals("")) {
            final WDHF_Contexte context = WDHF_Contexte.getInstance();

            final HFTable tableLinked = context.findFile(nameCompletHf, false);

            // The link is registered only when a file is found and StringUtils.compare reports its
            // name equal (result 0) to this link's table name.
            result = (tableLinked != null) && (StringUtils.compare(tableLinked.getName(), getTableName(), 20) == 0);
        }
        return result;
    }

    @Override
    public void setTable(String tableName) {
        // tableName must be non-null, since toLowerCase is called on it directly.
        this.table = StringUtils.normalize(tableName.toLowerCase());

        // Il faut recontruire le nom de la liaison !!!!
        // et mettre à jour le boolean
        setEnabled(getTableDef() != null);
        this.alias = null;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getColumn() {
        return column;
    }

    @Override
    public void setColumn(String column) {
        this.column = StringUtils.normalize(column.toLowerCase());

        // Il faut reconstruire le nom de la liaison !!!!
        // et mettre à jour le boolean
        final HFTable tableSource = (HFTable) getSourceTable();
        // The check goes through getSourceTable, so in subclasses it tests the table that holds
        // the output column rather than the first table.
        setEnabled(tableSource != null && tableSource.getField(column) != null);
        this.alias = null;
    }

    @Override
    public HFValueRef getField() {
        final HFTable tableSource = (HFTable) getTableDef();
        // Returns null when the table is not resolved, which makes getValue fall back to
        // emptyValue.
        return tableSource != null ? tableSource.getField(column) : null;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public HFValueRef getLinkedField() {
        return getField();
    }

    @Override
    public WDObjet getValue() {
        final HFValueRef valueRef = getField();
        // The field reference is cast to WDObjet and read from the table's current record.
        return valueRef == null ? emptyValue : ((WDObjet) valueRef).getValeur();
    }

    @Override
    public final HFFile getTableDef() {
        // Declared final, so every subclass resolves its first table the same way, by file name
        // first and then by alias.
        HFFile tableDefinition;
        final WDHF_Contexte context = WDHF_Contexte.getInstance();
        tableDefinition = context.getFile(this.table);
        if (tableDefinition == null) {
            tableDefinition = context.getAlias(this.table);
            if (tableDefinition == null) {
                tableDefinition = null;
            }
        }
        return tableDefinition;
    }

    @Override
    public void reset() {
        // The enabled flag keeps its value after a reset.
        this.table = null;
        this.column = null;
        this.alias = null;
    }

    @Override
    public boolean isComposite() {
        return false;
    }

    @Override
    public final String getTableName() {
        return table;
    }

    protected String buildKey() {
        // The key is made of the table name followed by the column name.
        return new StringBuffer(table).append("").append(column).toString();
    }

    private static String decode(char[] encoded) {
        int kValue;
        for (int i = 0, length = encoded.length; i < length; i++) {
            kValue = 55;
            switch (i % 5) {
                case 0:
                    kValue = 80;
                    break;
                case 1:
                    kValue = 89;
                    break;
                case 2:
                    kValue = 23;
                    break;
                case 3:
                    kValue = 81;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ kValue);
        }
        return new String(encoded).intern();
    }

    private static char[] prepareKey(String key) {
        char[] encoded = key.toCharArray();
        if (encoded.length == 1) {
            encoded[0] = (char) (encoded[0] ^ 55);
        }
        return encoded;
    }

    /**
     * Returns the first table here; subclasses override it so that setColumn and getLinkedField
     * work on the table holding their output column.
     */
    public HFFile getSourceTable() {
        return getTableDef();
    }
}

/*
 * Resolves a link value through one intermediate table: the value of the first table's column is
 * searched for in the middle table on middleColumn, and the matching record's targetColumn value
 * is returned. It reuses SingleLink's naming, alias and enabled handling, but overrides getColumn,
 * getLinkedField and getSourceTable so that they refer to the middle table and its target column.
 * Before searching, getValue saves the middle table's position and restores it afterwards, so the
 * lookup leaves the caller's current record in place.
 */
package fr.pcsoft.wdjava.database.hf.link;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.database.hf.ColumnDefinition;
import fr.pcsoft.wdjava.database.hf.HFFile;
import fr.pcsoft.wdjava.database.hf.HFSlot;
import fr.pcsoft.wdjava.database.hf.HFTable;
import fr.pcsoft.wdjava.database.hf.HFValueRef;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;

/**
 * DoubleLink est une liaison avec un intermédiaire
 *
 * <code>CLIENT.IDCLIENT == FACT.IDCLIENT.NUMFACT</code>
 */
public class DoubleLink extends SingleLink {
    private static final String delimiter = decode(prepareKey(""));
    /**
     * Name of the intermediate table, resolved by getSourceTable first as a file name and then as
     * an alias.
     */
    protected String middleTable = null;
    protected String middleColumn = null;
    /**
     * Column read from the matched middle record; getColumn returns it in place of the inherited
     * column.
     */
    protected String targetColumn = null;

    /**
     * Leaves every name null.
     */
    public DoubleLink() {
    }

    /**
     * Construit une liaison avec un intermédiaire entre deux tables.
     *
     * @param table        la table
     * @param column       la colonne
     * @param middleTable  la table
     * @param middleColumn la colonne
     * @param targetColumn la colonne de sortie
     */
    public DoubleLink(String table, String column, String middleTable, String middleColumn, String targetColumn) {
        // Names are stored exactly as given, unlike the string constructor, which lowercases and
        // normalizes them.
        super(table, column);
        this.middleTable = middleTable;
        this.middleColumn = middleColumn;
        this.targetColumn = targetColumn;
    }

    /**
     * Both strings are split with the same delimiter. The middle string is parsed only when the
     * first one yields at least two pieces, and it must itself yield at least three; if either
     * check fails, the corresponding fields stay null. Any extra pieces are ignored.
     */
    public DoubleLink(String tableColumn, String middleTableColumnColumnLink) {
        if (tableColumn != null) {
            String[] split = tableColumn.split(delimiter);
            if (split.length > 1) {
                table = StringUtils.normalize(split[0].toLowerCase());
                column = StringUtils.normalize(split[1].toLowerCase());
                if (middleTableColumnColumnLink != null) {
                    split = middleTableColumnColumnLink.split(delimiter);
                    if (split.length > 2) {
                        middleTable = StringUtils.normalize(split[0].toLowerCase());
                        middleColumn = StringUtils.normalize(split[1].toLowerCase());
                        targetColumn = StringUtils.normalize(split[2].toLowerCase());
                    }
                }
            }
        }
    }

    @Override
    public String getColumn() {
        return targetColumn;
    }

    @Override
    public void setColumn(String theColumn) {
        // The enabled flag is then recomputed against the middle table, because getSourceTable
        // resolves to that table here.
        this.targetColumn = StringUtils.normalize(theColumn.toLowerCase());

        // Il faut reconstruire le nom de la liaison !!!!
        // et mettre à jour le boolean
        final HFTable tableSource = (HFTable) getSourceTable();
        setEnabled(tableSource != null && tableSource.getField(theColumn) != null);
        // With the alias cleared, getName falls back to buildKey and so reflects the new column.
        alias = null;

    }

    @Override
    public HFValueRef getLinkedField() {
        final HFTable tableSource = (HFTable) getSourceTable();

        // Returns null when the middle table cannot be resolved.
        return tableSource != null ? tableSource.getField(targetColumn) : null;
    }

    @Override
    public WDObjet getValue() {
        // Each table and column is null-checked in turn; if any one is missing, the method returns
        // emptyValue without moving any record.
        final HFTable hfTable0 = (HFTable) getTableDef();

        if (hfTable0 != null) {
            ColumnDefinition col0 = (ColumnDefinition) hfTable0.getField(column);
            if (col0 != null) {
                final HFTable entriesTable = (HFTable) getSourceTable();
                if (entriesTable != null) {
                    ColumnDefinition col1 = (ColumnDefinition) entriesTable.getField(middleColumn);
                    if (col1 != null) {
                        ColumnDefinition colOutPut = (ColumnDefinition) entriesTable.getField(targetColumn);
                        if (colOutPut != null) {
                            // Déplacement avec recherche
                            final int hfIndex = entriesTable.savePosition(col1);
                            // The search succeeds only when seek returns true and isFound confirms
                            // a match on the first table's value.
                            if (entriesTable.seek(col1, col0.getValeur(), true, true, 0L) && entriesTable.isFound()) {
                                // The value is read before the position is restored, because
                                // restoring moves the table back to its previous record.
                                final WDObjet toSendBack = colOutPut.getValeur();
                                // A negative index means no position was saved, so there is
                                // nothing to restore.
                                if (hfIndex >= 0) {
                                    HFSlot.restorePosition(hfIndex, 0);
                                }
                                // A null value is replaced by emptyValue, so callers always get a
                                // non-null result.
                                return toSendBack != null ? toSendBack : emptyValue;
                            }

                            // On a failed search the saved position is restored as well, before
                            // falling through to emptyValue.
                            if (hfIndex >= 0) {
                                HFSlot.restorePosition(hfIndex, 0);
                            }
                        }
                    }
                }
            }
        }
        return emptyValue;
    }

    @Override
    public void reset() {
        // The parent clears table, column and alias; the enabled flag is left unchanged.
        super.reset();
        this.middleTable = null;
        this.middleColumn = null;
        this.targetColumn = null;
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    protected String buildKey() {
        // The key holds the first table and column, then a tab, then the middle table, middle
        // column and target column.
        StringBuffer buffer = new StringBuffer(table);
        buffer.append("").append(column).append("\t");
        buffer.append(middleTable).append("").append(middleColumn).append("").append(targetColumn);
        return buffer.toString();
    }

    private static String decode(char[] encoded) {
        int kValue;
        for (int i = 0, length = encoded.length; i < length; i++) {
            kValue = 127;
            switch (i % 5) {
                case 0:
                    kValue = 100;
                    break;
                case 1:
                    kValue = 12;
                    break;
                case 2:
                    kValue = 3;
                    break;
                case 3:
                    kValue = 60;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ kValue);
        }
        return new String(encoded).intern();
    }

    private static char[] prepareKey(String key) {
        char[] encoded = key.toCharArray();
        if (encoded.length == 1) {
            encoded[0] = (char) (encoded[0] ^ 127);
        }
        return encoded;
    }

    /**
     * Resolves the middle table, first by file name and then by alias, and returns null when
     * neither matches.
     */
    @Override
    public HFFile getSourceTable() {
        HFFile hfTable;
        final WDHF_Contexte context = WDHF_Contexte.getInstance();
        hfTable = context.getFile(this.middleTable);
        if (hfTable == null) {
            hfTable = context.getAlias(this.middleTable);
            if (hfTable == null) {
                hfTable = null;
            }
        }
        return hfTable;
    }


}

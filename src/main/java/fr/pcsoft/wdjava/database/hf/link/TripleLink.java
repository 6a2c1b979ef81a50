/*
 * Resolves a value through two chained lookups: the first table's column value is searched for in
 * the middle table on middleColumn, that record's targetColumn value is then searched for in the
 * outer table on outerColumn, and the matched outer record's finalColumn is returned.
 * getSourceTable points at the outer table, so setColumn and getLinkedField work on finalColumn
 * there. Because of that override, the middle table is resolved by the private getMiddleTable
 * instead. Positions of both searched tables are saved before their searches and restored outer
 * first, then middle, on every path that saved them.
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
 * TripleLink est une liaison avec deux intermédiaires
 * <code>CLIENT.IDCLIENT == FACT.IDCLIENT.NUMFACT == LIG.NUMFAC.VALDISPO</code>
 */
public class TripleLink extends DoubleLink {
    private static final String delimiter = decode(prepareKey(""));
    /**
     * Column read from the matched outer record; getColumn returns it.
     */
    protected String finalColumn = null;
    /**
     * Column of the outer table that is searched with the middle record's targetColumn value.
     */
    protected String outerColumn = null;
    /**
     * Name of the second intermediate table, resolved by getSourceTable first as a file name and
     * then as an alias.
     */
    protected String outerTable = null;

    /**
     * Construit une liaison avec deux intermédiaires entre trois tables.
     *
     * @param table         la table
     * @param column        la colonne
     * @param middleTable   la table
     * @param middleColumn  la colonne
     * @param targetColumn  la colonne de sortie
     * @param outerTable    la table
     * @param outerColumn   la colonne
     * @param finalOutColumn la colonne de sortie
     */
    public TripleLink(String table, String column, String middleTable, String middleColumn, String targetColumn, String outerTable, String outerColumn, String finalOutColumn) {
        // The first five names go to DoubleLink unchanged; the three outer names are also stored
        // as given.
        super(table, column, middleTable, middleColumn, targetColumn);
        this.outerTable = outerTable;
        this.outerColumn = outerColumn;
        this.finalColumn = finalOutColumn;
    }

    /**
     * Parsing is nested. The outer string is read only when the middle string yielded at least
     * three pieces. For example, if the middle string splits into just two pieces, table and
     * column are set but every middle and outer field stays null.
     */
    public TripleLink(String tableColumn, String middleTableColumnColumnLink, String outerTableColumnColumnLink) {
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
                        if (outerTableColumnColumnLink != null) {
                            split = outerTableColumnColumnLink.split(delimiter);
                            if (split.length > 2) {
                                outerTable = StringUtils.normalize(split[0].toLowerCase());
                                outerColumn = StringUtils.normalize(split[1].toLowerCase());
                                finalColumn = StringUtils.normalize(split[2].toLowerCase());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getColumn() {
        return finalColumn;
    }

    @Override
    public void setColumn(String theColumn) {
        // The enabled flag is recomputed against the outer table, and the alias is cleared so
        // getName rebuilds the key.
        this.finalColumn = StringUtils.normalize(theColumn.toLowerCase());

        // Il faut reconstruire le nom de la liaison !!!!
        // et mettre à jour le boolean
        final HFTable tableSource = (HFTable) getSourceTable();
        setEnabled(tableSource != null && tableSource.getField(theColumn) != null);
        alias = null;

    }

    @Override
    public HFValueRef getLinkedField() {
        final HFTable tableSource = (HFTable) getSourceTable();

        // Returns null when the outer table cannot be resolved.
        return tableSource != null ? tableSource.getField(finalColumn) : null;
    }

    /**
     * Same lookup as DoubleLink.getSourceTable. It is needed because getSourceTable is overridden
     * here to return the outer table.
     */
    private HFTable getMiddleTable() {
        HFFile hfTable;
        final WDHF_Contexte context = WDHF_Contexte.getInstance();
        hfTable = context.getFile(this.middleTable);
        if (hfTable == null) {
            hfTable = context.getAlias(this.middleTable);
            if (hfTable == null) {
                hfTable = null;
            }
        }
        return (HFTable) hfTable;
    }

    @Override
    public WDObjet getValue() {
        // All three tables and all five columns must resolve before any seek. If any is missing,
        // the method returns emptyValue without moving a record.
        final HFTable hfTable0 = (HFTable) getTableDef();

        if (hfTable0 != null) {
            ColumnDefinition col0 = (ColumnDefinition) hfTable0.getField(column);
            if (col0 != null) {
                final HFTable entriesTable = getMiddleTable();
                if (entriesTable != null) {
                    ColumnDefinition col1 = (ColumnDefinition) entriesTable.getField(middleColumn);
                    if (col1 != null) {
                        ColumnDefinition colEntry = (ColumnDefinition) entriesTable.getField(targetColumn);
                        if (colEntry != null) {
                            // Déplacement avec recherche
                            final HFTable outputTable = (HFTable) getSourceTable();

                            if (outputTable != null) {
                                ColumnDefinition col2 = (ColumnDefinition) outputTable.getField(outerColumn);
                                if (col2 != null) {

                                    ColumnDefinition finalCol = (ColumnDefinition) outputTable.getField(finalColumn);
                                    if (finalCol != null) {
                                        // The middle table's position is saved on middleColumn
                                        // before the first search.
                                        final int hfEntryIndex = entriesTable.savePosition(col1);
                                        if (entriesTable.seek(col1, col0.getValeur(), true, true, 0L) && entriesTable.isFound()) {
                                            // The outer table's position is saved only after the
                                            // middle search matched, so only positions that were
                                            // actually saved are restored later.
                                            final int hfIndex = outputTable.savePosition(col2);
                                            if (outputTable.seek(col2, colEntry.getValeur(), true, true, 0L) && outputTable.isFound()) {
                                                // The value is read before either restore, because
                                                // restoring moves the outer table back to its
                                                // previous record.
                                                final WDObjet toSendBack = finalCol.getValeur();

                                                // Restores run in the reverse order of saving: outer
                                                // first, then middle. A negative index means nothing
                                                // was saved.
                                                if (hfIndex >= 0) {
                                                    HFSlot.restorePosition(hfIndex, 0);
                                                }
                                                if (hfEntryIndex >= 0) {
                                                    HFSlot.restorePosition(hfEntryIndex, 0);
                                                }
                                                // A null value is replaced by emptyValue, so callers
                                                // always get a non-null result.
                                                return toSendBack != null ? toSendBack : emptyValue;
                                            }

                                            // When the outer search fails, the outer position is
                                            // restored here and the middle one just below.
                                            if (hfIndex >= 0) {
                                                HFSlot.restorePosition(hfIndex, 0);
                                            }
                                        }
                                        // Reached after a failed middle search or a failed outer
                                        // search; it puts the middle table back before returning
                                        // emptyValue.
                                        if (hfEntryIndex >= 0) {
                                            HFSlot.restorePosition(hfEntryIndex, 0);
                                        }
                                    }
                                }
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
        // The parents clear table, column, alias and the three middle names; the enabled flag is
        // left unchanged.
        super.reset();
        this.outerTable = null;
        this.outerColumn = null;
        this.finalColumn = null;
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    protected String buildKey() {
        // Extends DoubleLink's key layout with a second tab followed by the outer table, outer
        // column and final column.
        StringBuffer buffer = new StringBuffer(table);
        buffer.append("").append(column).append("\t");
        buffer.append(middleTable).append("").append(middleColumn).append("").append(targetColumn).append("\t");

        buffer.append(outerTable).append("").append(outerColumn).append("").append(finalColumn);

        return buffer.toString();
    }

    private static String decode(char[] encoded) {
        int kValue;
        for (int i = 0, length = encoded.length; i < length; i++) {
            kValue = 113;
            switch (i % 5) {
                case 0:
                    kValue = 51;
                    break;
                case 1:
                    kValue = 48;
                    break;
                case 2:
                    kValue = 12;
                    break;
                case 3:
                    kValue = 63;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ kValue);
        }
        return new String(encoded).intern();
    }

    private static char[] prepareKey(String key) {
        char[] encoded = key.toCharArray();
        if (encoded.length == 1) {
            encoded[0] = (char) (encoded[0] ^ 113);
        }
        return encoded;
    }

    /**
     * Resolves the outer table, first by file name and then by alias, and returns null when
     * neither matches.
     */
    @Override
    public HFFile getSourceTable() {
        HFFile hfTable;
        final WDHF_Contexte context = WDHF_Contexte.getInstance();
        hfTable = context.getFile(this.outerTable);
        if (hfTable == null) {
            hfTable = context.getAlias(this.outerTable);
            if (hfTable == null) {
                hfTable = null;
            }
        }
        return hfTable;
    }
}

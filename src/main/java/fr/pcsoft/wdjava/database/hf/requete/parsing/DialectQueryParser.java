package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.database.hf.dialect.BaseSqlDialect;

/**
 * Analyseur des requêtes SQL propre à un dialecte.
 */
public class DialectQueryParser extends QueryParser
{
	private final BaseSqlDialect dialect;

	public DialectQueryParser(BaseSqlDialect dialect)
	{
		this.dialect=dialect;
	}
}

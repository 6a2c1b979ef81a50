package fr.pcsoft.wdjava.core.dateutil;

import fr.pcsoft.wdjava.core.application.WDProjet;

/** Projet des tests : les noms de mois et de jours qu'un projet donne */
public class ProjetEssai extends WDProjet
{
	@Override
	public String getPackageRacine()
	{
		return "com.fendenex.sam";
	}

	@Override
	public String getMoisAnnee()
	{
		return "janvier\tfévrier\tmars\tavril\tmai\tjuin\tjuillet\taoût\tseptembre\toctobre\tnovembre\tdécembre";
	}

	@Override
	public String getJourSemaine()
	{
		return "lundi\tmardi\tmercredi\tjeudi\tvendredi\tsamedi\tdimanche";
	}
}

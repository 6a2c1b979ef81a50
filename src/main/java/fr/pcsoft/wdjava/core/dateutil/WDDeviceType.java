package fr.pcsoft.wdjava.core.dateutil;

/** Modèles d'appareils qui demandent un traitement particulier */
public enum WDDeviceType
{
	VELOCITYMICRO_VMJ506,
	EPOS_SP7,
	SAMSUNG_GTN8000,
	SAMSUNG_GTN8010,
	KINDLE_FIRE,
	GALAXY_SII
}

package fr.pcsoft.wdjava.ui.datemask;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.dateutil.DateTimeUtils;
import fr.pcsoft.wdjava.core.dateutil.StringUtils;

import java.util.Date;

/**
 * Permet de traduire une date en date relative.
 */
public class RelativeDateFormatter {

	private static final int KEY_WEEKS_AGO=4;
	private static final int KEY_IN_SECONDS=12;
	private static final int KEY_IN_ONE_MONTH=19;
	private static final int KEY_ONE_YEAR_AGO=1;
	private static final int KEY_IN_ONE_WEEK=17;
	private static final int KEY_HOURS_AGO=8;
	private static final int KEY_IN_ONE_YEAR=21;
	private static final int KEY_ONE_WEEK_AGO=5;
	private static final int KEY_YESTERDAY=7;
	private static final int KEY_TODAY=23;
	private static final int KEY_ONE_MONTH_AGO=3;
	private static final int KEY_IN_DAYS=16;
	private static final int KEY_IN_WEEKS=18;
	private static final int KEY_NOW=11;
	private static final int KEY_IN_MONTHS=20;
	private static final int KEY_IN_HOURS=14;
	private static final int KEY_IN_MINUTES=13;
	private static final int KEY_DAYS_AGO=6;
	private static final int KEY_IN_YEARS=22;
	private static final int KEY_MINUTES_AGO=9;
	private static final int KEY_YEARS_AGO = 0;
	private static final int KEY_TOMORROW=15;
	private static final int KEY_MONTHS_AGO=2;
	private static final int KEY_SECONDS_AGO=10;
	/**
	 * Nombre d'années d'écart.
	 */
	private int years = 0;
	/**
	 * Nombre de mois d'écart.
	 */
	private int months = 0;
	/**
	 * Nombre de semaines d'écart.
	 */
	private int weeks = 0;
	/**
	 * Nombre de jours d'écart.
	 */
	private int days = 0;
	/**
	 * Nombre d'heures d'écart.
	 */
	private long hours = 0;
	/**
	 * Nombre de minutes d'écart.
	 */
	private long minutes = 0;
	/**
	 * Nombre de secondes d'écart.
	 */
	private long seconds = 0;
	/**
	 * Indique si le pluriel doit être utilisé.
	 */
	private boolean plural = true;
	/**
	 * Indique si la date spécifiée est dans le passé.
	 */
	private boolean past = false;
	/**
	 * Date du jour.
	 */
	private WDDateHeure today = null;
	/**
	 * Date à convertir.
	 */
	private WDDateHeure targetDate= null;
	/**
	 * Durée entre les deux dates.
	 */
	private WDDuree duration = null;

	/**
	 * Mot clé à remplacer par les heures.
	 */
	private final static String hourToken=unscramble( toChars( "" ) );
	/**
	 * Premier mot clé à remplacer par les jours.
	 */
	private final static String dayPrefixToken=unscramble( toChars( "" ) );
	/**
	 * Premier mot clé à remplacer par les années.
	 */
	private final static String yearPrefixToken=unscramble( toChars( "" ) );
	/**
	 * Mot clé à remplacer par les secondes.
	 */
	private final static String secondToken=unscramble( toChars( "" ) );
	/**
	 * Mot clé à remplacer par les mois.
	 */
	private final static String monthToken=unscramble( toChars( "" ) );
	/**
	 * Second mot clé à remplacer par les années.
	 */
	private final static String yearSuffixToken=unscramble( toChars( "" ) );
	/**
	 * Second mot clé à remplacer par les jours.
	 */
	private final static String daySuffixToken =unscramble( toChars( "" ) );

	/**
	 * Mot clé à remplacer par les minutes.
	 */
	private final static String minuteToken=unscramble( toChars( "" ) );
	/**
	 * Mot clé à remplacer par les semaines.
	 */
	private final static String weekToken=unscramble( toChars( "" ) );

	private final static String[] templates=getMessageId();

	/**
	 * Recalcule les semaines en se basant sur le nombre de jours en cours.
	 */
	private final void splitDaysIntoWeeks() {
		final int totalDays=days;
		resetCounters();
		weeks=totalDays/7;
		days=totalDays-(weeks*7);
	}

	/**
	 * Détermine la chaine à utiliser suivant les intervalles.
	 * 
	 * @return La chaine suivant les écarts de dates.
	 */
	private final String chooseMessage() {
		int iTemplate;

		if( days==1 ) {
			iTemplate = past?KEY_YESTERDAY:KEY_TOMORROW;
		} else {
			if( seconds==0 ) {
				iTemplate = KEY_NOW;
			} else {
				if( seconds < 60 ) {
					iTemplate = past?KEY_SECONDS_AGO:KEY_IN_SECONDS;
				} else {
					if( minutes < 60 ) {
						iTemplate = past?KEY_MINUTES_AGO:KEY_IN_MINUTES;
					} else {
						if( hours < 24 ) {
							iTemplate = past?KEY_HOURS_AGO:KEY_IN_HOURS;
						} else {
							if( days > 1 && weeks == 0 ) {
								iTemplate = past?KEY_DAYS_AGO:KEY_IN_DAYS;
							} else {
								if( weeks == 1 ) {
									iTemplate = past?KEY_ONE_WEEK_AGO:KEY_IN_ONE_WEEK;
								} else {
									if( weeks > 1 && months == 0 ) {
										iTemplate = past?KEY_WEEKS_AGO:KEY_IN_WEEKS;
									} else {
										if( months == 1 ) {
											iTemplate = past?KEY_ONE_MONTH_AGO:KEY_IN_ONE_MONTH;
										} else {
											if( months > 1 && years == 0 ) {
												iTemplate = past?KEY_MONTHS_AGO:KEY_IN_MONTHS;
											} else {
												if( years == 1 ) {
													iTemplate = past?KEY_ONE_YEAR_AGO:KEY_IN_ONE_YEAR;
												} else {
													iTemplate = past?KEY_YEARS_AGO:KEY_IN_YEARS;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return getUnitLabel( iTemplate );
	}

	/**
	 * Méthode qui traite les mots clé et les remplace par les valeurs.
	 * @param message Chaine à reformater.
	 * @return Chaine paramétrée.
	 */
	private final String rewriteTokens( String message ) {
		String translated;
		if( message.indexOf( yearPrefixToken )>=0|| message.indexOf( yearSuffixToken)>=0) {

			// Remplace les mot clé qui concernent les années par la valeur.
			translated = StringUtils.replaceAll( message , yearPrefixToken , templates[6]);
			translated = StringUtils.replaceAll( translated , yearSuffixToken , templates[6]);

			// Cas où l'on a une année et des mois.
			if( translated.indexOf( monthToken )>=0 ) {
				translated = StringUtils.replaceAll( translated, monthToken , templates[2]);
				computeRemainder();
			}

			// Détermine si une chaine doit être au pluriel ou non.
			plural = years<2?false:true;

		} else {
			// Cas quand l'écart est en jj/mm
			if( message.indexOf( monthToken )>=0 ) {
				// Remplace les mot clé qui concernent les mois par la valeur.
				translated = StringUtils.replaceAll( message, monthToken , templates[2]);
				// Cas où l'on a un mois et des semaines.
				if( translated.indexOf( weekToken ) >= 0 ) {
					translated = StringUtils.replaceAll( translated , weekToken , templates[0]);
					computeWeeksAndDays();
				}
				plural = months<2?false:true;
			} else {
				if( message.indexOf( weekToken )>=0 ) {
					// Remplace les mot clé qui concernent les semaines par la valeur.
					translated = StringUtils.replaceAll( message , weekToken , templates[0]);
					// Cas où l'on a une semaine et des jours.
					if( (translated.indexOf( dayPrefixToken ) >= 0)||(translated.indexOf( daySuffixToken ) >= 0) ) {
						translated = StringUtils.replaceAll( translated , dayPrefixToken , templates[5]);
						translated = StringUtils.replaceAll( translated , daySuffixToken , templates[5]);
						splitDaysIntoWeeks();
					}
					plural = weeks < 2 ? false : true;
				} else {
					if((message.indexOf( dayPrefixToken ) >= 0) || (message.indexOf( daySuffixToken ) >= 0) ) {
						// Remplace les mot clé qui concernent les jours par la valeur.
						translated = StringUtils.replaceAll( message , dayPrefixToken , templates[5]);
						translated = StringUtils.replaceAll( translated , daySuffixToken , templates[5]);
						// Si l'on à rien que des jours, alors l'heure peut être spécifique.
						if((translated.indexOf( hourToken ) >= 0))
							translated = StringUtils.replaceAll( translated , hourToken, templates[4]);
						computeSameDay();
						plural = days<2?false:true;
					} else {
						if( message.indexOf( hourToken ) >= 0 ) {
							translated = StringUtils.replaceAll( message, hourToken, templates[4]);
							if( translated.indexOf( minuteToken ) >= 0 ){
								translated = StringUtils.replaceAll( translated , minuteToken, templates[1]);
							}
							computeHours();
							plural = hours<2?false:true;
						} else {
							if( message.indexOf( minuteToken )>=0 ) {
								translated = StringUtils.replaceAll( message, minuteToken , templates[1]);
								if( translated.indexOf( secondToken ) >= 0 )
									translated = StringUtils.replaceAll( translated , secondToken , templates[3]);
								computeMinutesAndSeconds();
								plural = minutes<2?false:true;
							} else {
								if( message.indexOf( secondToken )>=0 ) {
									translated = StringUtils.replaceAll( message, secondToken, templates[3]);
								} else {
									translated = message;
								}
								computeMinutesAndSeconds();
								plural = seconds<2?false:true;
							}
						}
					}
				}
			}
		}
		return translated;
	}

	/**
	 * Calcule les messages à afficher lorsque c'est le même jour.
	 */
	private final void computeSameDay() {
		final int totalDays=days;
		resetCounters();
		days=totalDays;
		hours = Math.abs( duration.getHours() );
	}

	/**
	 * Mise à zero des compteurs d'années, de mois,..
	 */
	private final void resetCounters() {
		years = 0;
		months = 0;
		weeks = 0;
		days = 0;
		hours = 0;
		minutes = 0;
		seconds = 0;
	}

	/**
	 * Calcule les jours et les semaines restantes.
	 */
	private final void computeRemainder() {
		final int remainingDays = computeMonthDifference();
		if( years==0 ) {
			weeks=remainingDays/7;
			days=remainingDays-(weeks*7);
		}
	}

	/**
	 * Retire des mois en fonction de la somme du nombre de jours et de la date du jour.
	 */
	private final int computeMonthDifference() {
		int remainingDays = 0;
		// Écart des années du calendrier : years ne compte que les années entières.
		final int totalYears =Math.abs( today.getYear()-targetDate.getYear());
		resetCounters();
		if( totalYears==0 ) {
			// Cas où une date est spécifiée dans la même année.
			this.years = 0;
			remainingDays = computeDayRemainder();
		} else {
			// Cas où une différence d'années est affichée.
			if( past ) {
				// Dans le passé.
				if( ((targetDate.getMonth()== today.getMonth() && targetDate.getDay() <= today.getDay()) || targetDate.getMonth() < today.getMonth())) {
					this.years = totalYears;
					months = Math.abs( targetDate.getMonth() - today.getMonth());
				} else {
					this.years = totalYears==0?0:totalYears-1;
					if( this.years == 0 ){
						remainingDays = computeDayRemainder();
					} else {
						months = 12 -targetDate.getMonth()+1+Math.abs( 1-today.getMonth() );
					}
				}
			}else{
				if( ((targetDate.getMonth()== today.getMonth() && targetDate.getDay() >= today.getDay()) || targetDate.getMonth() >today.getMonth())) {
					// Dans le futur
					this.years = totalYears;
					months = Math.abs( targetDate.getMonth() - today.getMonth());
				} else {

					this.years = totalYears==0?0:totalYears-1;
					if( this.years == 0 ){
						remainingDays = computeDayRemainder();
					} else {
						months = targetDate.getMonth()+Math.abs( today.getMonth()-12);
					}
				}
			}
			// Le dernier mois ne compte que si son jour est atteint.
			if( this.years > 0 && (past ? targetDate.getDay() > today.getDay() : targetDate.getDay() < today.getDay()) )
				months--;
		}
		return remainingDays;
	}

	/**
	 * Calcule les jours restants au travers de différentes méthodes suivants les cas.
	 * @return Reste en jours.
	 */
	private final int computeDayRemainder() {
		int totalDays = 0;
		final int monthsApart = Math.abs(today.getMonth()+today.getYear()*12 - (targetDate.getMonth()+targetDate.getYear()*12));
		if( monthsApart==0) {
			months = monthsApart;
			totalDays=Math.abs(today.getDay() - targetDate.getDay());
		} else {
			int tempMonths = (monthsApart-1);
			if( past ) {
				// Cas dans le passé.
				if( today.getDay() < targetDate.getDay() ) {
					months = tempMonths;
					totalDays = Math.abs( targetDate.getDay()-DateTimeUtils.newMonthEnd( targetDate.getYear(), targetDate.getMonth() ).getDayOfMonth())+today.getDay();
				}else if( targetDate.getDay() == today.getDay() ){
					months = ++tempMonths;
				} else {
					months = ++tempMonths;
					totalDays = Math.abs( targetDate.getDay() - today.getDay());
				}
			} else {
				// Cas dans le futur.
				if( today.getDay() > targetDate.getDay() ) {
					months = tempMonths;
					totalDays = Math.abs( today.getDay()-DateTimeUtils.newMonthEnd( today.getYear(), today.getMonth() ).getDayOfMonth())+targetDate.getDay();
				}else if( today.getDay() == targetDate.getDay() ){
					months = ++tempMonths;
				} else {
					months = ++tempMonths;
					totalDays = Math.abs( targetDate.getDay() - today.getDay());
				}
			}
		}
		return totalDays;
	}

	/**
	 * Calcule les heures à présenter.
	 */
	private final void computeHours() {
		resetCounters();
		hours = Math.abs( duration.getHours() )+Math.abs( duration.getDays() )*24;
		minutes = Math.abs( duration.getMinutes() );
	}

	/**
	 * Calcule les minutes et les secondes à présenter.
	 */
	private final void computeMinutesAndSeconds() {
		resetCounters();
		minutes = Math.abs( duration.getMinutes() )+(Math.abs( duration.getDays() )*24+ Math.abs( duration.getHours()) )*60;
		seconds = Math.abs( duration.getSeconds() );
	}

	/**
	 * Calcule les jours restant
	 */
	private final void computeWeeksAndDays() {
		resetCounters();
		final int totalDays = computeDayRemainder();
		weeks=totalDays/7;
		days=totalDays-(weeks*7);
	}

	/**
	 * Désembrouille la chaine spécifiée.
	 */
	private static String unscramble( char[] string )
	{
		for( int defaultKey = 0, string_length = string.length; string_length > defaultKey; defaultKey++ )
			string[defaultKey]^=getDefaultKey( defaultKey );
		return new String( string ).intern();
	}

	private static int getDefaultKey( int n )
	{
		switch( n % 5 )
		{
			case 0 :
				return 0x26;
			case 1 :
				return 0x2C;
			case 2 :
				return 0x23;
			case 3 :
				return 0x6D;
			default :
				return 0x6A;
		}
	}

	/**
	 * Permet le scramblage de la valeur string spécifiée
	 */
	private static char[] toChars( String key )
	{
		char[] string = key.toCharArray();
		if( string.length==1 )
			string[0]^=getDefaultSingleCharKey();

		return string;
	}

	/**
	 * Retourne la clé de désembrouillage par défaut
	 */
	private static int getDefaultSingleCharKey()
	{
		return 0x6a;
	}

	/**
	 * @return Retourne la table contenant les identifiants utilisés.
	 */
	private static String[] getMessageId() {
		final String[] arr = new String[] {
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				""
		};

		// Permet le désembrouillage.
		int i=0;
		for( String s: arr ) {
			arr[i++] = unscramble( toChars( s ));
		}

		return arr;
	}

	/**
	 * Retourne la chaine utilisateur à afficher pour l'unité demandée.
	 * On regarde d'abord dans le projet puis on utilise la valeur par défaut.
	 * @param id Identifiant d'unité.
	 * @return Chaine à afficher.
	 */
	public String getUnitLabel( int id ) {
		final String s = WDProjet.getInstance().getFormatMasqueDureeRelative( id );
		return s==null?MessageResources.getMessage( templates[9]+id):s;
	}

	/**
	 * Permet de calculer la différence de format de date relatif entre 2 dates.
	 * 
	 * @param savedDate Date à convertir.
	 * @return Format relatif.
	 */
	public final String formatRelativeDate( String savedDate ) {

		if (targetDate == null)
			targetDate = new WDDateHeure( savedDate );
		else
			targetDate.setValeur( savedDate );

		if( !targetDate.isValid() ) {
			return savedDate;
		}

		// Date du jour
		if (today == null)
			today = new WDDateHeure();
		else
			today.setValeur( CoreUtils.formatDateTime( new Date() ) );

		past=today.compare(targetDate)>0?true:false;

		// Calcul les différences entre les deux dates.
		// Années entières : la dernière ne compte que si son mois et son jour sont atteints.
		years=(Math.abs( today.getMonth()+today.getYear()*12-(targetDate.getMonth()+targetDate.getYear()*12))-((past ? targetDate.getDay() > today.getDay() : targetDate.getDay() < today.getDay())?1:0))/12;
		final int targetDayOfYear = targetDate.getDate().getInt();
		final int todayDayOfYear = today.getDate().getInt();
		days =Math.abs( targetDayOfYear-todayDayOfYear);

		// Cas d'une date sans heure correspondant au jour même.
		if(days==0&&savedDate.length()<=8){
			savedDate=getUnitLabel( KEY_TODAY);
		}else{

			// Détermine le nombre de mois écoulés.
			months=Math.abs( today.getMonth()+today.getYear()*12-(targetDate.getMonth()+targetDate.getYear()*12));

			/* Calcul du nombre de semaines à partir du jour de début de semaine de chaque date :
			 si le jour de la semaine vaut 1 on prend directement le numéro du jour,
			 sinon ( numéro du jour - jour de la semaine + 1).
			*/
			final int targetWeekStart = targetDate.getDayOfWeek();
			final int todayWeekStart = today.getDayOfWeek();

			weeks=Math.abs((targetWeekStart==1?targetDayOfYear:(targetDayOfYear-(targetWeekStart-1)))-(todayWeekStart==1?todayDayOfYear:(todayDayOfYear-(todayWeekStart-1))))/7;

			duration = CoreUtils.parseDuration( DateTimeUtils.formatDuration(targetDate, today), templates[8] );

			seconds = Math.abs (duration.getDuree()/1000);
			minutes = seconds/60;
			hours = minutes/60;

			String message =chooseMessage();
			if( !StringUtils.isEmpty( message )){
			// Remplace les mots clé par les valeurs actuelles.
			message = rewriteTokens( message );

			// Gestion du pluriel.
			if( message.indexOf( templates[7])>0)
				message = StringUtils.replaceAll( message , templates[7] , plural?"":"");

			// remplace les mots clés du résultat final.
			savedDate = StringUtils.replaceParameters(message,  new String[] {
					String.valueOf( years),
					String.valueOf( months),
					String.valueOf( weeks),
					String.valueOf( days ),
					String.valueOf( hours),
					String.valueOf( minutes),
					String.valueOf( seconds )
			});
			}
		}
		return savedDate;
	}
}

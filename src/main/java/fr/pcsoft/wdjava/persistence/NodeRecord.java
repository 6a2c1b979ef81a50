package fr.pcsoft.wdjava.persistence;

/**
 * Cette classe regroupe les informations d'un n&oelig;ud XML (nom, type, horodatage, QUID).
 */
public class NodeRecord
{
  /** nom du n&oelig;ud */
  private String nodeName;

  /** type de données */
  private int    type;

  /** horodatage du fichier associé au n&oelig;ud */
  private long   timestamp;

  /** QUID associé au n&oelig;ud */
  private String quid;

  // ============================================
  // Constructeur
  // ============================================
  public NodeRecord()
  {
    super();
    nodeName = "";
    type = 0;
    timestamp = 0;
    quid = "0";
  }

  // ============================================
  // Méthodes
  // ============================================

  public void reset()
  {
    nodeName = null;
    quid = null;
  }

  /**
   * Définit le type de la donn&eacute;e lue dans le n&oelig;ud.
   * 
   * @param type
   *          Le type int de la donnée contenue par le n&oelig;ud.
   */
  public void setType(int type)
  {
    this.type = type;
  }

  /**
   * Définit l'horodatage du fichier dans lequel est stocké ce n&oelig;ud.
   * 
   * @param time
   *          Horodatage
   */
  public void setTimestamp(long time)
  {
    timestamp = time;
  }

  /**
   * Définit le QUID.
   * 
   * @param id
   *          Identifieur
   */
  public void setQuid(String id)
  {
    quid = id;
  }

  // ============================================
  // Accesseurs
  // ============================================

  /**
   * Retourne le nom du n&oelig;ud.
   * 
   * @return Nom du n&oelig;ud
   */
  public String getNodeName()
  {
    return nodeName;
  }

  /**
   * Affecte le nom du n&oelig;ud.
   * 
   * @param name
   *          Nom du n&oelig;ud
   */
  public void setNodeName(String name)
  {
    this.nodeName = name;
  }

  /**
   * Renvoie le QUID.
   * 
   * @return Identifieur
   */
  public String getQuid()
  {
    return quid;
  }

  /**
   * Renvoie l'horodatage du fichier dans lequel est stocké ce n&oelig;ud
   * 
   * @return Horodatage
   */
  public long getTimestamp()
  {
    return timestamp;
  }

  /**
   * Retourne le type du n&oelig;ud.
   * 
   * @return Type du n&oelig;ud
   */
  public int getType()
  {
    return type;
  }
}

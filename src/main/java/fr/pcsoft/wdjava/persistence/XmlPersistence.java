/*
 * Keeps window, field and key/value settings in a DOM document, loaded from a file path or from
 * the text of a WDObjet, and writes it back with saveDocument. Each setting lives in an element
 * reached by a path that getNodeName or splitKey builds. findElement walks that path from the top
 * of the document, one name at a time. Values are child elements whose text the save methods write
 * and the read methods parse, often into WDEntier arrays. A read of field or window data checks
 * the stored checksum (and QUID for readValue) first, so it only returns what saveValue or
 * saveLayout wrote for the same object. Changes stay in memory until saveDocument is called.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.PersistableField;
import fr.pcsoft.wdjava.ui.UIObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Persistance des valeurs dans un document XML, stocké dans un fichier ou dans une chaîne.
 */
public class XmlPersistence extends PersistenceBase
{
  /**
   * Chosen at construction. It decides whether saveDocument and deleteFile act on filePath or on
   * valueObject.
   */
  static final int MODE_FILE = 0;
  static final int MODE_STRING = 1;

  /**
   * Stays null when a file exists but cannot be parsed; every finder then returns null and
   * saveDocument writes nothing.
   */
  private Document         document;
  /**
   * Normalized form of the source path, used later by saveDocument and deleteFile; the constructor
   * itself reads the raw source.
   */
  private String           filePath   = "";
  private int              mode       = MODE_FILE;
  /** Objet servant au stockage des données en mode chaîne */
  private WDObjet          valueObject           = null;

  /**
   * Prefix of every path built by getNodeName and splitKey, so all settings share one top element
   * name.
   */
  private static final String rootTag = decode(toChars(""));

  private static final String altName = decode(toChars(""));
  /**
   * Lookup table of names, used by index as child element names, as the pattern in splitKey and as
   * output property names and values in saveDocument; readers and writers must use the same index
   * for the same data.
   */
  private static final String[] strings = {
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars(""))
  };

  /**
   * @param sourceOuDoc
   *          chemin du fichier (mode fichier) ou objet contenant le document (mode chaîne)
   * @param mode
   *          MODE_FILE ou MODE_STRING
   */
  public XmlPersistence(Object sourceOuDoc, int mode)
  {
    super();

    this.mode = mode;
    // In file mode, a missing file gives a fresh empty document; a parse failure is only logged
    // and leaves document null.
    if (this.mode == MODE_FILE)
    {
      String source = sourceOuDoc.toString();
      filePath = FileUtils.normalizePath(source);
      File f = new File(source);
      if (!f.exists())
      {
        document = createDocument();
        return;
      }

      DocumentBuilderFactory dbf = newFactory();
      DocumentBuilder db = null;

      try
      {
        db = dbf.newDocumentBuilder();
        document = db.parse(f);
      }
      catch (Exception e)
      {
        DebugLog.logError(strings[21], e);
      }

      return;
    }

    // In string mode a null or non-WDObjet source is replaced by an empty WDChaine, so valueObject
    // is never null afterwards and saveDocument has somewhere to store its output.
    if ((sourceOuDoc == null) || (!(sourceOuDoc instanceof WDObjet)))
      sourceOuDoc = new WDChaine("");

    this.valueObject = (WDObjet)sourceOuDoc;

    String docStr = valueObject.getString();
    if (docStr.equals(""))
    {
      try
      {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        document = builder.newDocument();
      }
      catch (Exception e)
      {
      }
    }
    else
    {
      // The current text of the value object is turned into bytes and parsed by a DOCTYPE-refusing
      // factory.
      ByteArrayInputStream istr = new ByteArrayInputStream(CoreUtils.toBytes(valueObject.getString()));

      DocumentBuilderFactory factory = newFactory();
      try
      {
        DocumentBuilder builder = factory.newDocumentBuilder();
        document = builder.parse(istr);
      }
      catch (Exception e)
      {
        // A string that does not parse is replaced by an empty document, so the unreadable content
        // is overwritten at the next saveDocument.
        try
        {
          DocumentBuilder builder = factory.newDocumentBuilder();
          document = builder.newDocument();
        }
        catch (ParserConfigurationException e2)
        {
        }
      }
    }
  }

  /**
   * Fabrique de parseurs refusant les déclarations DOCTYPE (entités externes).
   */
  private static DocumentBuilderFactory newFactory()
  {
    // Turns on the parser feature that rejects DOCTYPE declarations; if the parser does not
    // support it, it falls back to leaving entity references unexpanded.
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    try
    {
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    }
    catch (ParserConfigurationException e)
    {
      factory.setExpandEntityReferences(false);
    }
    return factory;
  }

  /**
   * Parcourt le chemin donné nœud par nœud.
   * 
   * @param path
   *          chemin du nœud
   * @param create
   *          crée les nœuds manquants
   * @return le dernier élément du chemin ou null
   */
  private Element findElement(String path, boolean create)
  {
    // Starts with no parent, so the first name is searched across the whole document and each
    // later name under the element found before it.
    Element current = null;

    if (document != null)
    {
      StringTokenizer tokenizer = new StringTokenizer(path, "");

      while (tokenizer.hasMoreElements())
      {
        String nodeName = tokenizer.nextToken();
        current = findChildElement(current, nodeName, create);
        // Without create, the walk stops at the first missing name and returns null, so callers
        // get null instead of a partial path.
        if (current == null)
          return null;
      }
    }

    return current;
  }

  /**
   * Recherche le premier élément du nom donné sous root (ou dans tout le document si root est null).
   */
  private Element findChildElement(Element root, String elementName, boolean create)
  {
    Element element = null;

    // getElementsByTagName searches every descendant in document order, not just direct children,
    // and the first match is taken. The same name deeper in another branch can therefore be
    // returned.
    if (root == null)
    {
      NodeList nodes = document.getElementsByTagName(elementName);
      if ((nodes == null) || (nodes.getLength() < 1))
      {
        // With create, the missing element is added as the last child of root, or of the document
        // itself when there is no root.
        if (create)
        {
          element = document.createElement(elementName);
          document.appendChild(element);
        }
      }
      else if (nodes != null)
      {
        element = (Element)nodes.item(0);
      }
    }
    else
    {
      NodeList nodes = root.getElementsByTagName(elementName);

      if ((nodes == null) || (nodes.getLength() < 1))
      {
        if (create)
        {
          element = document.createElement(elementName);
          root.appendChild(element);
        }
      }
      else if (nodes != null)
      {
        element = (Element)nodes.item(0);
      }
    }

    return element;
  }

  /**
   * Sets the text of the named child of root, creating the child when needed. If its first child
   * is a text node, that node's value is replaced; otherwise a new text node is appended after
   * whatever is there.
   */
  private void setChildText(Element root, String elementName, String value)
  {
    if (root == null)
      return;

    Element elt = findChildElement(root, elementName, true);
    Node txtNode = elt.getFirstChild();

    if ((txtNode == null) || (txtNode.getNodeType() != Node.TEXT_NODE))
    {
      elt.appendChild(document.createTextNode(value));
    }
    else
    {
      txtNode.setNodeValue(value);
    }
  }

  /**
   * Returns true only when a matching element was found and removed from root.
   */
  private boolean removeChildElement(Element root, String elementName)
  {
    boolean isDeleted = false;

    if (root != null)
    {
      Element element = findChildElement(root, elementName, false);
      if (element != null)
      {
        root.removeChild(element);
        isDeleted = true;
      }
    }
    return isDeleted;
  }

  /**
   * Returns null when root, the child or a usable text node is missing. Text nodes that are
   * exactly a newline are skipped: children "\n" then "42" yield "42".
   */
  private String getChildText(Element root, String elementName)
  {
    if (root == null)
      return null;

    Element elt = findChildElement(root, elementName, false);
    if (elt == null)
      return null;

    NodeList children = elt.getChildNodes();

    // On parcourt les noeuds à la recherche d'un TEXT_NODE et on
    // retourne sa valeur.
    for (int n = 0; n < children.getLength(); n++)
    {
      Node node = children.item(n);
      if (node.getNodeType() == Node.TEXT_NODE)
      {
        String value = node.getNodeValue();
        if (!value.equals("\n"))
          return value;
      }
    }
    return null;
  }

  private Document createDocument()
  {
    Document newDoc = null;

    try
    {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = dbf.newDocumentBuilder();
      newDoc = builder.newDocument();
      Element root = newDoc.createElement(rootTag);
    }
    catch (ParserConfigurationException e)
    {
    }

    return newDoc;
  }

  /**
   * Each character is XORed with one of five constants, chosen by its position modulo 5. For
   * example, index 7 gives 7 % 5 = 2, so that character is XORed with 0x40. The result is
   * interned.
   */
  private static String decode(char[] array)
  {
    int len = array.length;
    for (int i = 0; i < len; i++)
    {
      char value = array[i];
      switch (i % 5)
      {
      case 0:
        value ^= 0x6F;
        break;
      case 1:
        value ^= 0x04;
        break;
      case 2:
        value ^= 0x40;
        break;
      case 3:
        value ^= 0x77;
        break;

      default:
        value ^= 0x4D;
        break;
      }

      array[i] = value;
    }

    return (new String(array)).intern();
  }

  /**
   * An input of exactly one character is XORed with 0x4D before decode; longer inputs pass through
   * unchanged.
   */
  private static char[] toChars(String value)
  {
    char[] result = value.toCharArray();
    if (result.length == 1)
      result[0] = (char)(result[0] ^ 0x4D);
    return result;
  }

  /**
   * Construit le nom du nœud de persistance de l'objet et le lui affecte.
   * 
   * @param objetFenetre
   *          fenêtre, colonne ou champ
   */
  @Override
  public String getNodeName(UIObject objetFenetre)
  {
    StringBuffer nodeName = new StringBuffer("");

    // Windows get the root tag plus their name. Columns reuse their parent's full path plus their
    // own name, recursively. Fields get the root tag, their window name, the path from
    // buildFieldPath and their own name.
    if (objetFenetre.isFenetre())
    {
      nodeName.append(rootTag);
      nodeName.append("").append(objetFenetre._getNom());
    }
    else if (objetFenetre.isColonne())
    {
      nodeName.append(getNodeName(objetFenetre.getPere()));
      nodeName.append("").append(objetFenetre._getNom());
    }
    else if (objetFenetre.isChamp())
    {
      nodeName.append(rootTag);
      nodeName.append("").append(objetFenetre.getFenetreMere().getNomFenetre());
      nodeName.append(buildFieldPath("",(PersistableField)objetFenetre,""));
      nodeName.append("").append(objetFenetre._getNom());
    }
    String xmlNodeKey = nodeName.toString();
    // Spaces become underscores so the names are usable as element names, e.g. "Mon champ" becomes
    // "Mon_champ". The result is also cached on the object together with getPersistenceType().
    xmlNodeKey = xmlNodeKey.replace(' ', '_');
    objetFenetre.setNomNoeudPersistance(xmlNodeKey,this.getPersistenceType());
    return xmlNodeKey;
  }

  /**
   * Enregistre une variable dans le fichier XML
   * 
   * @param objChamp
   *          champ contenant les infos sur la variable à sauvegarder (nom, checksum, etc.)
   * @param value
   *          valeur à sauvegarder
   */
  @Override
  public void saveValue(PersistableField objChamp, String value)
  {
    String nodeName = objChamp.getNomNoeudPersistance();
    // The cached node name is reused unless it is empty or was built for another persistence type,
    // in which case it is rebuilt and cached again.
    if ((nodeName.equals("")) || (objChamp.getTypeSupportPersistance()!=this.getPersistenceType()))
    {
      nodeName = getNodeName((UIObject)objChamp);
      objChamp.setNomNoeudPersistance(nodeName,this.getPersistenceType());
    }

    // Récupère le noeud (ou le crée s'il n'existe pas)
    Element elt = findElement(nodeName, true);

    if (elt != null)
    {
      // Value, checksum and QUID are stored side by side; readValue later returns the value only
      // if both the QUID and the checksum still match.
      setChildText(elt, strings[7], value);
      setChildText(elt, strings[9], objChamp.getChecksum());
      setChildText(elt, strings[8], objChamp.getQUID()+ "");
    }
  }

  /**
   * Enregistre une valeur définie par sa clef de sauvegarde.
   * 
   * @param key
   *          Clef de sauvegarde (qui définit le nœud XML concerné)
   * @param value
   *          Valeur &agrave; sauvegarder
   */
  @Override
  public void saveByKey(String key, String value)
  {
    // splitKey returns the element path first and the child name second; missing path elements are
    // created.
    String[] splittedKey = splitKey(key);
    Element elt = findElement(splittedKey[0], true);
    if (elt != null)
    {
      setChildText(elt, splittedKey[1], value);
    }
  }

  /**
   * Enregistre les dimensions et la position d'une fenêtre
   */
  @Override
  public void saveLayout(String nodeName, String position, String size, String state, String checksum)
  {
    // Stores window layout data plus the checksum that readWindowSettings compares before trusting
    // the rest.
    Element elt = findElement(nodeName, true);
    if (elt != null)
    {
      setChildText(elt, strings[6], position);
      setChildText(elt, strings[1], size);
      setChildText(elt, strings[3], state);
      setChildText(elt, strings[9], checksum);
    }
  }

  /**
   * Enregistre les informations d'un champ.
   */
  @Override
  public void saveFieldInfo(String nodeName, String value, String x, String y, String width, String height, String order, String checksum, boolean updateCoords)
  {
    Element elt = findElement(nodeName, true);
    if (elt != null)
    {
      // updateCoords chooses between two separate groups of children: the value with its checksum,
      // or the five geometry and order entries that readFieldSettings reads back.
      if (!updateCoords)
      {
        setChildText(elt, strings[10], value);
        setChildText(elt, strings[9], checksum);
      }
      else
      {
        setChildText(elt, strings[11], x);
        setChildText(elt, strings[13], y);
        setChildText(elt, strings[12], width);
        setChildText(elt, strings[14], height);
        setChildText(elt, strings[15], order);
      }
    }
  }

  /**
   * Enregistre les drapeaux globaux de la fenêtre (état iconifié ou non, &eacute;tat normal, etc.)
   * 
   * @param dimensions
   * @param position
   * @param iconified
   * @param maximized
   * @param reduced
   * @param savePosition
   */
  @Override
  public void saveWindowFlags(String dimensions, String position, boolean iconified, boolean maximized, boolean reduced, boolean savePosition)
  {
    // Global window flags live under one fixed element name from the table, not under a per-window
    // path.
    Element elt = findElement(strings[0], true);
    if (elt != null)
    {
      // Dimension, position and state are only rewritten when savePosition is set; the maximized,
      // reduced and save-position flags are written on every call.
      if (savePosition)
      {
        setChildText(elt, strings[6], dimensions);
        setChildText(elt, strings[1], position);
        setChildText(elt, strings[3], (iconified) ? "" : "");
      }
      setChildText(elt, strings[4], (maximized) ? "" : "");
      setChildText(elt, strings[5], (reduced) ? "" : "");
      setChildText(elt, strings[2], (savePosition) ? "" : "");
    }
  }

  @Override
  public boolean removeKey(String key)
  {
    // Returns false when the key's element path does not exist; nothing is created here.
    String[] splittedKey = splitKey(key);
    Element elt = findElement(splittedKey[0], false);
    if (elt != null)
    {
      return removeChildElement(elt, splittedKey[1]);
    }
    return false;
  }

  /**
   * Lit la valeur entière enregistrée pour le champ si son checksum correspond.
   * 
   * @param objChamp
   * @return la valeur lue ou null
   */
  @Override
  public WDEntier readNumericValue(PersistableField objChamp)
  {
    WDEntier lectureF = null;
    // The node name is rebuilt, not taken from the cache, and the number is only read when the
    // stored checksum equals the field's current one.
    String nodeName = getNodeName((UIObject) objChamp);
    Element elt = findElement(nodeName, false);
    
    if (elt != null)
    {
      String value = getChildText(elt, strings[9]);
      if (objChamp.getChecksum().equals(value))
      {
        value = getChildText(elt, strings[10]);
        if (value != null)
          lectureF = new WDEntier(value);
      }
    }
    return lectureF;
  }

  /**
   * Retourne les informations globales de la fenêtre : dimensions, position, état, agrandissement, réduction et
   * indicateur de sauvegarde de la position.
   */
  @Override
  public WDEntier[] readGlobalSettings()
  {
    // Eight slots, each left null when its child text is absent. Slots 0–1 and 2–3 each come from
    // one text split into two parts, and slots 4 to 7 from single values.
    WDEntier[] result = new WDEntier[8];
    String value;

    Element elt = findElement(strings[0], false);
    if (elt != null)
    {
      value = getChildText(elt, strings[6]);
      if (value != null)
      {
        String[] parts = value.split("");
        // Fewer than two parts after the split leaves both slots of the pair null instead of
        // failing.
        if (parts.length >= 2)
        {
          result[0] = new WDEntier(parts[0]);
          result[1] = new WDEntier(parts[1]);
        }
      }

      value = getChildText(elt, strings[1]);
      if (value != null)
      {
        String[] parts = value.split("");
        if (parts.length >= 2)
        {
          result[2] = new WDEntier(parts[0]);
          result[3] = new WDEntier(parts[1]);
        }
      }

      // Etat (icône, normal, etc.)
      value = getChildText(elt, strings[3]);
      if (value != null)
        result[4] = new WDEntier(value);

      // Agrandissement
      value = getChildText(elt, strings[4]);
      if (value != null)
        result[5] = new WDEntier(value);

      // Réduction
      value = getChildText(elt, strings[5]);
      if (value != null)
        result[6] = new WDEntier(value);

      // Indicateur de sauvegarde de la position
      value = getChildText(elt, strings[2]);
      if (value != null)
        result[7] = new WDEntier(value);
    }

    return result;
  }

  /**
   * Lit les paramètres d'une fenêtre.
   * 
   * @param objFenetre
   * @return null si le checksum enregistré ne correspond pas
   */
  @Override
  public WDEntier[] readWindowSettings(WDFenetre objFenetre)
  {
    // Three outcomes: no element gives an array of five nulls; a checksum mismatch gives null;
    // otherwise filled slots for the pairs and the state.
    String path = getNodeName(objFenetre);

    WDEntier[] result = new WDEntier[5];

    Element elt = findElement(path, false);

    if (elt != null)
    {
      String value = getChildText(elt, strings[9]);

      if (!objFenetre.getChecksum().equals(value))
      {
        result = null;
      }
      else
      {
        // Dimensions
        value = getChildText(elt, strings[6]);
        if (value != null)
        {
          String[] parts = value.split("");
          if (parts.length >= 2)
          {
            result[0] = new WDEntier(parts[0]);
            result[1] = new WDEntier(parts[1]);
          }
        }

        // Position
        value = getChildText(elt, strings[1]);
        if (value != null)
        {
          String[] parts = value.split("");
          if (parts.length >= 2)
          {
            result[2] = new WDEntier(parts[0]);
            result[3] = new WDEntier(parts[1]);
          }
        }

        // Etat (icône...)
        value = getChildText(elt, strings[3]);
        if (value != null)
          result[4] = new WDEntier(value);
      }
    }

    return result;
  }

  @Override
  public void saveDocument()
  {
    try
    {
      if (document != null)
      {
        // Construction de l'objet DOMSource
        DOMSource source = new DOMSource(document);

        // Construction de l'objet File
        File file = new File(filePath);

        StringWriter sw = new StringWriter();
        // In file mode the output goes straight to filePath. In string mode it is collected in the
        // StringWriter and then stored into valueObject.
        StreamResult result = (mode==MODE_FILE) ? new StreamResult(file) : new StreamResult(sw);

        TransformerFactory fabrique = TransformerFactory.newInstance();

        Transformer transformer = fabrique.newTransformer();

        // Two output properties from the name table are set before transforming; their effect on
        // the text depends on those table entries.
        transformer.setOutputProperty(strings[19], strings[16]);
        transformer.setOutputProperty(strings[18], strings[17]);
        transformer.transform(source, result);
        if(mode == MODE_STRING)
          valueObject.setValeur(sw.toString());

        sw.close();
      }
    }
    catch (Exception e)
    {
      // Any failure during serialization is only logged; the caller is not told that nothing was
      // written.
      DebugLog.logError("",e);
    }
  }

  @Override
  public boolean deleteFile()
  {
    // In file mode, returns the result of File.delete, or false if the file is absent. In string
    // mode, the stored text is cleared and true is returned.
    if(mode==MODE_FILE)
    {
      File file = new File(filePath);
      if (file.exists())
        return file.delete();
    }
    else if(valueObject != null)
    {
      valueObject.setValeur("");
      return true;
    }
    return false;
  }

  @Override
  public String[] splitKey(String key)
  {
    // A null key is treated as empty. Matches of the table's pattern are removed and spaces become
    // underscores before tokenizing, as in getNodeName.
    String fullKey = (key==null ? "" : key).replaceAll(strings[20],"");
    fullKey = fullKey.replace(' ', '_');
    StringTokenizer tokenizer = new StringTokenizer(fullKey, "");

    StringBuffer basePath = new StringBuffer("");
    String tempFullKey = "";
    basePath.append("").append(rootTag);

    // countTokens() reaching zero right after nextToken marks the last token. For tokens a, b, c
    // the path is root tag + a + b and the key name is c; a single token leaves the path as the
    // root tag alone.
    while (tokenizer.hasMoreElements())
    {
      String token = tokenizer.nextToken();
      // Est-ce le dernier ?
      if (tokenizer.countTokens() == 0)
        tempFullKey = token;
      else
        basePath.append("").append(token);
    }

    // On retourne le tableau contenant d'abord le n&oelig;ud de la clef puis le nom de la clef.
    return new String[]
                      { basePath.toString(), tempFullKey };
  }
  
  @Override
  public int getPersistenceType()
  {
    // Compared in saveValue with the type cached on a field, to tell whether its cached node name
    // was built by this backend.
    return 1;
  }

  /**
   * Lit la valeur associée à une clef de persistance
   *
   * @param key la clef de persistance de la valeur
   */
  @Override
  public String loadByKey(String key)
  {
    String[] splittedKey = splitKey(key);
    Element elt = findElement(splittedKey[0], false);
    // Returns null when either the key's element path or its text is missing.
    return (elt != null) ? (getChildText(elt, splittedKey[1])):null;
  }
  
  /**
   * Lit les paramètres d'un champ.
   */
  @Override
  public WDEntier[] readFieldSettings(UIObject objField)
  {
    // Slots hold x, y, width, height and order, in the order saveFieldInfo writes them with
    // updateCoords set. No checksum is checked here.
    WDEntier[] result = new WDEntier[5];
    String value = null;
    
    String nodeName = getNodeName(objField);
    Element elt = findElement(nodeName, false);
    if (elt != null)
    {
      value = getChildText(elt, strings[11]);
      if (value != null)
      {
        result[0] = new WDEntier(value);
      }

      value = getChildText(elt, strings[13]);
      if (value != null)
      {
        result[1] = new WDEntier(value);
      }

      value = getChildText(elt, strings[12]);
      if (value != null)
      {
        result[2] = new WDEntier(value);
      }

      value = getChildText(elt, strings[14]);
      if (value != null)
      {
        result[3] = new WDEntier(value);
      }

      value = getChildText(elt, strings[15]);
      if (value != null)
      {
        result[4] = new WDEntier(value);
      }

    }
    return result;
  }

  @Override
  public String readValue(PersistableField objChamp)
  {
    String value=null;
    String nodeName = getNodeName((UIObject)objChamp);
    Element elt = findElement(nodeName, false);
    if (elt != null)
    {
      String quid = getChildText(elt, strings[8]);
      String checksum = getChildText(elt, strings[9]);
      // The QUID is compared as text, built the same way saveValue stores it, so the value is
      // returned only for the same field identity and checksum.
      if ((objChamp.getQUID() + "").equals(quid) && objChamp.getChecksum().equals(checksum))
      {
        value = getChildText(elt, strings[7]);
      }
    }
    return value;
  }

  @Override
  public String getSeparator()
  {
    return "";
  }
}

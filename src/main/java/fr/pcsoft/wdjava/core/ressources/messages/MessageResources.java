package fr.pcsoft.wdjava.core.ressources.messages;

import fr.pcsoft.wdjava.core.application.ApplicationInfo;
import fr.pcsoft.wdjava.core.application.InfoKey;
import fr.pcsoft.wdjava.core.debug.DebugLog;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gestionnaire de messages d'information ou d'erreur impliquant une traduction en fonction de la langue.<br>
 */
public class MessageResources
{
  // Parties des noms des fichiers de ressources (préfixe en 1, suffixes pour les autres)
  private static final String[] bundleNameParts = {toKeyedChars(decodeString("")), toKeyedChars(decodeString("")), toKeyedChars(decodeString("")), toKeyedChars(decodeString("")), toKeyedChars(decodeString(""))
      , toKeyedChars(decodeString("")), toKeyedChars(decodeString(""))};

  private static Locale                      locale;

  static
  {
    locale = new Locale(toKeyedChars(decodeString("")));

    // La langue est celle du build de l'application
    String build = ApplicationInfo.getValue(InfoKey.BUILD, toKeyedChars(decodeString("")));
    if (build == null)
    {
      DebugLog.log(toKeyedChars(decodeString("")));
      // On ne se plante pas : on utilise une langue par défaut
      build = toKeyedChars(decodeString(""));
    }
    locale = new Locale(build);
  }

  private static ResourceBundle messageBundle = null;

  /***
   * Renvoi le message correspondant au code (et traduit en fonction de la langue de l'application (de l'éxécutable, pas du poste où il est installé))
   * @param sMessageCode code du message
   */
  public static String getMessage(String sMessageCode)
  {
    String sMessage = "";
    try
    {
      if (messageBundle == null)
      {
        messageBundle = ResourceBundle.getBundle(bundleNameParts[1] + locale.getLanguage().toLowerCase() + bundleNameParts[0],
            locale);
      }
      sMessage = MessageFormat.format(messageBundle.getString(sMessageCode), (Object[]) null);
    }
    catch (MissingResourceException e)
    {
      sMessage = "";
    }
    return sMessage;
  }

  public static String getMessage(String sMessageCode, String sArg1)
  {
    String[] tsArgs = new String[]{sArg1};

    String sMessage = "";
    try
    {
      if (plainMessageBundle == null)
      {
        plainMessageBundle = ResourceBundle.getBundle(bundleNameParts[1] + locale.getLanguage().toLowerCase() + bundleNameParts[2],
            locale);
      }

      sMessage = MessageFormat.format(plainMessageBundle.getString(sMessageCode), tsArgs);
    }
    catch (MissingResourceException e)
    {
      sMessage = "";
    }
    return sMessage;
  }

  public static String getMessage(String sMessageCode, String sParam1, String sParam2)
  {
    String[] tsArgs = new String[]{sParam1, sParam2};

    String sMessage = "";
    try
    {
      if (messageBundle == null)
      {
        messageBundle = ResourceBundle.getBundle(bundleNameParts[1] + locale.getLanguage().toLowerCase() + bundleNameParts[0],
            locale);
      }

      sMessage = MessageFormat.format(messageBundle.getString(sMessageCode), tsArgs);
    }
    catch (MissingResourceException e)
    {
      sMessage = "";
    }
    return sMessage;
  }

  /***
   * Renvoi le message correspondant au code (et traduit en fonction de la langue de l'application (de l'éxécutable, pas du poste où il est installé)) avec des parties paramétrées (version avec 3 paramètres)
   * @param sMessageCode code du message
   * @param sParam1 première partie si le message contient des parties {0}, {1}, etc.
   * @param sParam2 deuxième partie
   * @param sParam3 troisième partie
   */
  public static String getMessage(String sMessageCode, String sParam1, String sParam2, String sParam3)
  {
    String[] tsArgs = new String[]{sParam1, sParam2, sParam3};

    String sMessage = "";
    try
    {
      if (plainMessageBundle == null)
      {
        plainMessageBundle = ResourceBundle.getBundle(bundleNameParts[1] + locale.getLanguage().toLowerCase() + bundleNameParts[2],
            locale);
      }

      sMessage = MessageFormat.format(plainMessageBundle.getString(sMessageCode), tsArgs);
    }
    catch (MissingResourceException e)
    {
      sMessage = "";
    }
    return sMessage;
  }

  public static String getMessage(String sMessageCode, String sParam1, String sParam2, String sParam3, String sParam4)
  {
    String[] tsArgs = {sParam1, sParam2, sParam3, sParam4};

    String sMessage = "";
    try
    {
      if (plainMessageBundle == null)
      {
        plainMessageBundle = ResourceBundle.getBundle(bundleNameParts[1] + locale.getLanguage().toLowerCase() + bundleNameParts[2],
            locale);
      }

      sMessage = MessageFormat.format(plainMessageBundle.getString(sMessageCode), tsArgs);
    }
    catch (MissingResourceException e)
    {
      sMessage = "";
    }
    return sMessage;
  }

  private static ResourceBundle messageTextBundle = null;

  /***
   * Renvoi le message correspondant au code (et traduit en fonction de la langue de l'application (de l'éxécutable, pas du poste où il est installé))
   * @param sMessageCode code du message
   */
  public static String getMessageText(String sMessageCode)
  {
    String sMessage = "";
    try
    {
      if (messageTextBundle == null)
      {
        messageTextBundle = ResourceBundle.getBundle(bundleNameParts[1] + locale.getLanguage().toLowerCase() + bundleNameParts[3],
            locale);
      }
      sMessage = MessageFormat.format(messageTextBundle.getString(sMessageCode), (Object[]) null);
    }
    catch (MissingResourceException e)
    {
      sMessage = "";
    }
    return sMessage;
  }

  public static String getMessageText(String sMessageCode, String sParam1)
  {
    String[] tsArgs = new String[]{sParam1};

    String sMessage = "";
    try
    {
      if (messageTextBundle == null)
      {
        messageTextBundle = ResourceBundle.getBundle(bundleNameParts[1] + locale.getLanguage().toLowerCase() + bundleNameParts[3],
            locale);
      }

      sMessage = MessageFormat.format(messageTextBundle.getString(sMessageCode), tsArgs);
    }
    catch (MissingResourceException e)
    {
      sMessage = "";
    }
    return sMessage;
  }

  private static ResourceBundle plainMessageBundle = null;

  /***
   * Renvoi le message correspondant au code (et traduit en fonction de la langue de l'application (de l'éxécutable, pas du poste où il est installé))
   * @param sMessageCode code du message
   */
  public static String getPlainMessage(String sMessageCode)
  {
    String sMessage = "";
    try
    {
      if (plainMessageBundle == null)
      {
        plainMessageBundle = ResourceBundle.getBundle(bundleNameParts[1] + locale.getLanguage().toLowerCase() + bundleNameParts[2],
            locale);
      }
      sMessage = MessageFormat.format(plainMessageBundle.getString(sMessageCode), (Object[]) null);
    }
    catch (MissingResourceException e)
    {
      sMessage = "";
    }
    return sMessage;
  }

  public static String getMessageText(String sMessageCode, String sParam1, String sParam2)
  {
    String[] tsArgs = new String[]{sParam1, sParam2};

    String sMessage = "";
    try
    {
      if (plainMessageBundle == null)
      {
        plainMessageBundle = ResourceBundle.getBundle(bundleNameParts[1] + locale.getLanguage().toLowerCase() + bundleNameParts[2],
            locale);
      }

      sMessage = MessageFormat.format(plainMessageBundle.getString(sMessageCode), tsArgs);
    }
    catch (MissingResourceException e)
    {
      sMessage = "";
    }
    return sMessage;
  }

  private static ResourceBundle rawMessageBundle = null;

  /***
   * Renvoi le message correspondant au code (et traduit en fonction de la langue de l'application (de l'éxécutable, pas du poste où il est installé))
   * @param sMessageCode code du message
   */
  public static String getRawMessage(String sMessageCode)
  {
    String sMessage = "";
    try
    {
      if (rawMessageBundle == null)
      {
        rawMessageBundle = ResourceBundle.getBundle(bundleNameParts[1] + locale.getLanguage().toLowerCase() + bundleNameParts[6],
            locale);
      }
      sMessage = rawMessageBundle.getString(sMessageCode);
    }
    catch (MissingResourceException e)
    {
      sMessage = "";
    }
    return sMessage;
  }

  private static ResourceBundle stringBundle = null;

  /***
   * Renvoi le message correspondant au code (et traduit en fonction de la langue de l'application (de l'éxécutable, pas du poste où il est installé))
   * @param sMessageCode code du message
   */
  public static String getBundleString(String sMessageCode)
  {
    String sMessage = "";
    try
    {
      if (stringBundle == null)
      {
        stringBundle = ResourceBundle.getBundle(bundleNameParts[1] + locale.getLanguage().toLowerCase() + bundleNameParts[5],
            locale);
      }
      sMessage = stringBundle.getString(sMessageCode);
    }
    catch (MissingResourceException e)
    {
      sMessage = "";
    }
    return sMessage;
  }

  private static ResourceBundle resourceBundle = null;

  public static String getResourceString(String key)
  {
    String result = "";
    try
    {
      if (resourceBundle == null)
      {
        resourceBundle = ResourceBundle.getBundle(bundleNameParts[1] + locale.getLanguage().toLowerCase() + bundleNameParts[4],
            locale);
      }
      result = resourceBundle.getString(key);
    }
    catch (MissingResourceException ex)
    {
      result = "";
    }
    return result;
  }

  private static String toKeyedChars(char[] p)
  {
    int length = p.length;

    for (int i = 0; length > i; ++i)
    {
      int key;

      switch (i % 5)
      {
      case 0:
        key = 60;
        break;
      case 1:
        key = 27;
        break;
      case 2:
        key = 21;
        break;
      case 3:
        key = 88;
        break;
      default:
        key = 87;
        break;
      }

      p[i] ^= key;
    }

    return new String(p).intern();
  }

  private static char[] decodeString(String keyedString)
  {
    char[] p = keyedString.toCharArray();
    if (p.length == 1)
    {
      p[0] ^= 87;
    }
    return p;
  }

}

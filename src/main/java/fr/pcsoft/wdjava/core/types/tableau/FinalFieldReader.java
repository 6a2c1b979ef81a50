/*
 * Reads a WDObjet from a reflected field for a WDTableauSimple, with its own log tag, built at
 * class load and used only when access is refused.
 */
package fr.pcsoft.wdjava.core.types.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;

import java.lang.reflect.Field;

class FinalFieldReader  implements PropertyReader
{
	  private static final String            logTag    = toKeyedChars(decodeString(""));

	  final Field         field;
	  final WDTableauSimple owner;

	  FinalFieldReader(WDTableauSimple owner, Field field)
	  {
	    this.owner = owner;
	    this.field = field;
	  }

	  /**
	   * Changes each char in place with a key chosen by index modulo 5, e.g. index 3 takes the
	   * case 3 key, and interns the string.
	   */
	  private static String toKeyedChars(char[] p)
	  {
	    int length = p.length;
	    for (int i = 0; length > i; i++)
	    {
	      int key;
	      switch (i % 5)
	      {
	      case 0:
	        key = 117;
	        break;
	      case 1:
	        key = 107;
	        break;
	      case 2:
	        key = 9;
	        break;
	      case 3:
	        key = 50;
	        break;
	      default:
	        key = 76;
	        break;
	      }
	      p[i] ^= key;
	    }
	    return new String(p).intern();
	  }

	  /**
	   * Only a single-char input is changed here, with the default-case key.
	   */
	  private static char[] decodeString(String s)
	  {
	    char[] p = s.toCharArray();
	    if (p.length == 1)
	    {
	      p[0] ^= 76;
	    }
	    return p;
	  }

	  /**
	   * {@inheritDoc}
	   */
	  @Override
	  public WDObjet read(WDObjet obj)
	  {
	    Object result;
	    try
	    {
	      result = field.get(obj);
	    }
	    catch (IllegalAccessException exception)
	    {
	      // Refused access is logged, not rethrown, and the result becomes null.
	      DebugLog.logException(logTag, exception);
	      result = null;
	    }
	    // A non-WDObjet field value would fail this cast with ClassCastException.
	    return (WDObjet) result;
	  }

}

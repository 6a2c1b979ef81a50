/*
 * A resizable array of WDObjet values, with any number of dimensions, stored as a tree of
 * WDTableauSimple nodes. Every level except the last holds child nodes in subTableaux. The last
 * level holds values in an elements list, each one created by AllocationFactory from elementType
 * and allocateur. The constructor, and init through allouerTableau, build that tree by recursing
 * once per dimension, and every node keeps a reference to the same sizes array as dimensions.
 * Insertion, appending and removal work only on one dimension, sorts reorder either the elements
 * list or the row nodes, and the searches scan a values array passed in. Each search records its
 * zero-based hit in searchIndex so that later "next" and "previous" searches can continue from it,
 * and returns a 1-based position.
 */
package fr.pcsoft.wdjava.core.types.tableau;

import fr.pcsoft.wdjava.core.ComparisonProcedure;
import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.AllocationFactory;
import fr.pcsoft.wdjava.core.allocation.Allocator;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.ClassInstance;
import fr.pcsoft.wdjava.core.poo.MemberContainer;
import fr.pcsoft.wdjava.core.poo.ReflectionUtils;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.core.types.WDDuree;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Errors are reported through WDErreurManager, with message keys looked up by position in
 * encodedStrings, and the method does not return a value when an error is raised.
 */
public class WDTableauSimple extends TableauBase
{
   /**
    * Message keys and reflection lookup arguments, read only by index. The indexes used in this
    * class run from 0 to 22.
    */
   private static final String[] encodedStrings;
   static {
      // Built once when the class is initialized. Each entry goes through xorPrepare and then
      // xorDecode, and the array holds 23 entries, so indexes 0 to 22 are valid.
      encodedStrings = new String[] {xorDecode(xorPrepare("")),
            xorDecode(xorPrepare("")),
            xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
            xorDecode(xorPrepare("")),
            xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
            xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
            xorDecode(xorPrepare("")),
            xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
            xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
            xorDecode(xorPrepare("")), xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
            xorDecode(xorPrepare("")),
            xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
            xorDecode(xorPrepare("")),
            xorDecode(xorPrepare("")),
            xorDecode(xorPrepare(""))};
   }
   
   /**
    * Builds no structure. allouerTableau fills the node in place later through init.
    */
   public WDTableauSimple()
   {
   }
   
   /**
    * Public entry point with no allocator. A null allocateur is passed down, so the leaf values
    * are created from the type code alone.
    */
   public WDTableauSimple(final int dimensionsLeft, final int[] sizes, final int dimensionIndex, final int type) {
      this(dimensionsLeft,sizes,dimensionIndex,type,null);
   }
   
   /**
    * dimensionsLeft counts the levels still to build, this one included, and dimensionIndex picks
    * this level's size from sizes. Example: sizes {3,4}, dimensionsLeft 2 and index 0 give a root
    * with 3 children. Each child is built with dimensionsLeft 1 and index 1, so each child holds 4
    * values.
    */
   private WDTableauSimple(final int dimensionsLeft, final int[] sizes, final int dimensionIndex, final int type,final IWDAllocateur aAllocateur) {
      super();
      
      elementType = type;
      allocateur = aAllocateur;
      
      // dimensionCount is the same in every node, and depth is this node's 1-based level. Leaves
      // therefore have depth equal to dimensionCount, which is the test resize uses to tell leaves
      // from inner nodes.
      dimensionCount = sizes.length;
      depth = dimensionIndex + 1;
      
      // The sizes array is stored by reference, so every node of the tree shares the same
      // dimensions array. A later write to one of its entries is seen by all nodes.
      dimensions = sizes;
      if (dimensionCount > 1) {
         // Caches the column count of the second dimension for arrays with two or more dimensions.
         secondDimensionSize = sizes[1];
      }
      size = sizes[dimensionIndex];
      try {
         // More than one level remains, so this node holds child nodes and no values.
         if (dimensionsLeft > 1) {
            subTableaux = new WDTableauSimple[sizes[dimensionIndex]];
            int remaining = dimensionsLeft - 1;
            int nextIndex = dimensionIndex + 1;
            try {
               for (int index = 0; index < subTableaux.length; index++)
               {
                  // Each child receives the same sizes array, one fewer remaining level and the
                  // next index.
                  subTableaux[index] = new WDTableauSimple(remaining, sizes, nextIndex, type,aAllocateur);
               }
            } catch (OutOfMemoryError error) {
                  // Rethrown so that the outer catch turns any allocation failure, including one
                  // inside a child, into a reported error.
                  throw error;
            }
            
            // At the end of construction a node holds either subTableaux or elements, and the
            // other field is null.
            elements = null;
         } else {
            subTableaux = null;
            int count = sizes[dimensionIndex];
            // A leaf starts with a list pre-sized to its count and filled with freshly allocated
            // default values.
            elements = new ArrayList<>(count);
            try {
               for (int index = 0; index < count; index++)
               {
                  elements.add(AllocationFactory.create(type,aAllocateur));
               }
            } catch (OutOfMemoryError error) {
                  throw error;
            }
         } 
      } catch (OutOfMemoryError ex) {
            // Out of memory anywhere in the build is reported with the message at index 8.
            WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[8]));
      } 
      
      allocated = true;
   }


   /**
    * Takes the element type code from the allocator itself, so type and allocateur always agree.
    */
   public WDTableauSimple(final int dimensionsLeft, final int[] sizes, final int dimensionIndex, final IWDAllocateur allocateur) {
            this(dimensionsLeft,sizes,dimensionIndex,allocateur.getTypeWL(),allocateur);
   }
   
   /**
    * Retrouve la position de départ d'une recherche au sein d'un tableau selon
    * l'opération désirée.
    * <p>
    * 
    * @param operation
    *           2 : depuis le début, 3 : élément suivant, 4 : élément précédent,
    *           5 : depuis la fin.
    * @param length
    *           la taille de la structure à parcourir.
    * @return la position de départ, -1 si l'opération est inconnue.
    */
   private int getStartIndex(final int operation, final int length) {
       // Operations 3 and 4 continue from the previous hit stored in searchIndex. Example: a last
       // hit at index 4 makes operation 3 start at 5 and operation 4 start at 3. After a hit at 0,
       // operation 4 gives -1, which callers treat as no result.
       int start = -1;
       switch (operation) {
           case 2:
               start = 0;
               break;
           case 3:
               start = searchIndex + 1;
               break;
           case 4:
               start = searchIndex - 1;
               break;
           case 5:
               start = length - 1;
               break;
           default:
               // An unknown operation is only logged. The -1 it returns makes every caller stop
               // with no result.
               DebugLog.error(encodedStrings[21] + operation);
               break;
       }
       return start;
   }
   
   /**
    * Recursive binary search over the range from low to high. A column of -1 compares whole
    * values, and any other column compares the column-th sub-value of each row. The result is a
    * zero-based index, or -1 when nothing is found.
    */
   private int binarySearchByColumn(final WDObjet[] values, final WDObjet searched, final int low, final int high,int column) {
       if (low > high) {
           return -1;
       }
       // Example: low 0 and high 10 give middle 5.
       final int middle = (low + high) / 2;
       // Needed because callers pass values.length as high, so middle can step one past the end.
       // With a length of 1, a search to the right gives low 1 and high 1, so middle is 1 and the
       // search stops with -1.
       if (middle < 0 || middle >= values.length) {
           return -1;
       }
       
       WDObjet first=null;
       WDObjet middleValue=null;
       WDObjet last=null;
       if (column!=-1) {
           // The upper bound of the range is read at high - 1, again because high may equal the
           // array length.
           first=values[low].get(column);
           middleValue=values[middle].get(column);
           if (high > low) {
               last=values[(high - 1)].get(column);
           }
       }  else
       {
           first=values[low];
           middleValue=values[middle];
           if (high > low) {
               last=values[(high - 1)];
           }           
       }

       // le tableau doit être trié pour une recherche dichotomique
       if (first!=null && last!=null && first.opSup(last)) {
           WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[0]));
           return -1;   
       }

       // A smaller middle value sends the search right, a larger one sends it left, and otherwise
       // middle is the match.
       if (middleValue.opInf(searched)) {
           return binarySearchByColumn(values, searched, middle + 1, high,column);
       }
       if (middleValue.opSup(searched)) {
           return binarySearchByColumn(values, searched, low, middle - 1,column);
       }
       return middle;
   }
   
   /**
    * Déchiffre une chaîne par un XOR cyclique sur une clé de 5 valeurs.
    */
   private static String xorDecode(char[] chars) {
      // Each character is XORed in place with one of five constants chosen by its position modulo
      // 5. Example: position 7 gives 7 % 5 = 2, so the constant 0x7D is used.
      int length = chars.length;
      for (int j = 0; length > j; ++j) {
         int c = chars[j];
         switch (j % 5) {
            case 0:
               c ^= 0x23;
               break;
            case 1:
               c ^= 0x41;
               break;
            case 2:
               c ^= 0x7D;
               break;
            case 3:
               c ^= 0x16;
               break;
            default:
               c ^= 0x35;
               break;
         }
         chars[j] = (char) c;
      }
      // Interning makes equal results share one String instance.
      return new String(chars).intern();
   }
   
   /**
    * Turns the value into a char array. A one-character value is XORed with 0x35 here, before
    * xorDecode applies the key for position 0.
    */
   private static char[] xorPrepare(final String value) {
       final char[] chars = value.toCharArray();
       if (chars.length == 1) {
           chars[0] ^= 0x35;
       }
       return chars;
   }
   
   /**
    * Works on one-dimension arrays only. position is 1-based, and 0 means append. An array value
    * that is not associative is spliced in element by element, and any other value becomes one new
    * element. The method returns the position used.
    */
   @Override
   public synchronized int insert(final WDObjet value, int position) {
       if (dimensionCount == 1) {
           boolean isArray = false;
           if (value != null && value.isTableau() && !value.isTableauAssociatif()) {
               isArray = true;
           }
           // Accepted range is 0 to size + 1. Example: with size 3, the values 0 to 4 are
           // accepted.
           if (position < 0 || position > size + 1) {
               WDErreurManager.throwError(MessageResources.getMessage(encodedStrings[18], "", "" + size, "" + position));
           }
           if (position == 0) {
               // Example: with size 3, a position of 0 becomes 4, so the zero-based start is 3,
               // the end of the list.
               position = size + 1;
           }
           // Inserting another array adds as many slots as its length.
           final int count = isArray ? ((int)((TableauBase)value).getLength()) : 1;
           size += count;
           // Keeps the shared dimensions array in step with size.
           dimensions[0] = size;
           elements.ensureCapacity(size);
           final int start = CoreUtils.toZeroBasedIndex(position);
           if (isArray) {
               for (int j = 0; j < count; ++j) {
                   // Each inserted slot is a new object of this array's element type, and the
                   // source value is assigned into it with setValeur. A null source value leaves
                   // the default value in place.
                   final WDObjet element = AllocationFactory.create(elementType, allocateur);
                   // The source array is read with 1-based keys.
                   final WDObjet source = ((TableauBase)value).getByKey(j + 1);
                   if (source != null) {
                       element.setValeur(source);
                   }
                   // Adding at start + j keeps the inserted block in source order.
                   elements.add(start + j, element);
               }
           }
           else {
               final WDObjet element = AllocationFactory.create(elementType, allocateur);
               if (value != null) {
                   element.setValeur(value);
               }
               elements.add(start, element);
           }
       }
       else {
           // A multi-dimension array raises the message at index 17 and gives -1.
           WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[17]));
           position = -1;
       }
       return position;
   }
   
   /**
    * Converts the zero-based result of binarySearchByColumn to a 1-based position. Example: a hit
    * at index 2 returns 3. A null values array gives -1.
    */
   @Override
   public synchronized int dichotomicSearch(final WDObjet[] values, final WDObjet searched,int column) {
       int result;
       if (values == null) {
           result = -1;
       }
       else {
           result = binarySearchByColumn(values,searched,0,values.length,column);
           if (result != -1) {
               ++result;
           }
           else {
               result = -1;
           }
       }
       return result;
   }
   
   /**
    * A startIndex of -1 means the start is taken from the operation, and any other value is used
    * as a zero-based start. Operations 4 and 5 scan backwards. A hit is stored in searchIndex and
    * returned 1-based, and a miss resets searchIndex to -1.
    */
   @Override
   public synchronized int linearSearch(final WDObjet[] values, final WDObjet searched, final int operation, int startIndex,final int column) {
       int result = -1;
       if (values == null) {
           searchIndex = -1;
       }
       else {
           boolean forward = true;
           if (operation == 4 || operation == 5) {
                   forward = false;
           }
           if (startIndex == -1) {
                   // An operation that gives no valid start ends the search at once, with
                   // searchIndex cleared.
                   startIndex = getStartIndex(operation, values.length);
               if (startIndex < 0) {
                   searchIndex = -1;
                   return result;
               }
           }
           if (forward) {
               // A column of -1 compares whole values, and any other column compares that
               // sub-value of each row.
               if (column!=-1) {
                   for (int n = startIndex; n < values.length; ++n) {
                       if (values[n].get(column).opEgal(searched)) {
                           searchIndex = n;
                           return n + 1;
                       }
                   }
               }  else
               {
                   for (int n = startIndex; n < values.length; ++n) {
                       if (values[n].opEgal(searched)) {
                           searchIndex = n;
                           return n + 1;
                       }
                   }                   
               }
           }
           else if (column!=-1) {
               for (int n = startIndex; n >= 0; --n) {
                   if (values[n].get(column).opEgal(searched)) {
                       searchIndex = n;
                       return n + 1;
                   }
               }                   
           }  else
           {
               for (int n = startIndex; n >= 0; --n) {
                   if (values[n].opEgal(searched)) {
                       searchIndex = n;
                       return n + 1;
                   }
               }
           }
           // Reached only when no row matched, so the next relative search has no previous hit to
           // continue from.
           searchIndex = -1;
       }
       return result;
   }
   
   /**
    * Same algorithm and limits as binarySearchByColumn, but each row is cast to ClassInstance and
    * its key is read through the given PropertyReader.
    */
   public int binarySearchByMember(final WDObjet[] values, final WDObjet searched, final int low, final int high, final PropertyReader champLecture) {
       if (low > high) {
           return -1;
       }
       final int middle = (low + high) / 2;
       if (middle < 0 || middle >= values.length) {
           return -1;
       }
       // The first, middle and last keys of the range are read on every call, so each recursion
       // level reflects over up to three rows.
       final WDObjet first = champLecture.read(values[low].checkType(ClassInstance.class));
       final WDObjet middleValue = champLecture.read(values[middle].checkType(ClassInstance.class));
       WDObjet last = null;
       if (high > low) {
           last = champLecture.read(values[high - 1].checkType(ClassInstance.class));
       }
       // le tableau doit être trié pour une recherche dichotomique
       if (first != null && last != null && first.opSup(last)) {
           WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[0]));
           return -1;
       }
       if (middleValue.opInf(searched)) {
           return this.binarySearchByMember(values, searched, middle + 1, high, champLecture);
       }
       if (middleValue.opSup(searched)) {
           return this.binarySearchByMember(values, searched, low, middle - 1, champLecture);
       }
       return middle;
   }
   
   /**
    * A row matches only when every listed column equals the searched value at the same index. The
    * first column is read from values[n], and the later columns through get(n + 1), the 1-based
    * row of this array. The hit is recorded in searchIndex as in linearSearch.
    */
   @Override
   public synchronized int linearSearchMultiColumn(final WDObjet[] values, final WDObjet[] searched, final int operation, int startIndex, final int[] columns) {
       int result = -1;
       if (values == null) {
           searchIndex = -1;
       }
       else {
           boolean forward = true;
           if (operation == 4 || operation == 5) {
               forward = false;
           }
           if (startIndex == -1) {
               startIndex = getStartIndex(operation, values.length);
               if (startIndex < 0) {
                   searchIndex = -1;
                   return result;
               }
           }
           if (forward) {
               for (int n = startIndex; n < values.length; ++n) {
                   if (values[n].get(columns[0]).opEgal(searched[0])) {
                       boolean match = true;
                       // The match test in the loop condition stops at the first column that
                       // differs.
                       for (int column = 1; match && column < columns.length; ++column) {
                           match = this.get(n + 1).get(columns[column]).opEgal(searched[column]);
                       }
                       if (match) {
                           searchIndex = n;
                           return n + 1;
                       }
                   }
               }
           }
           else {
               for (int n = startIndex; n >= 0; --n) {
                   if (values[n].get(columns[0]).opEgal(searched[0])) {
                       boolean match = true;
                       for (int column = 1; match && column < columns.length; ++column) {
                           match = this.get(n + 1).get(columns[column]).opEgal(searched[column]);
                       }
                       if (match) {
                           searchIndex = n;
                           return n + 1;
                       }
                   }
               }
           }
           searchIndex = -1;
       }
       return result;
   }
   
   /**
    * Only the first member name and the first searched value are used. When the allocator's type
    * code is not 111, the key is read from a Java field of getClasseWD(), found by name with the
    * lookup argument at index 15 and then the one at index 16. Otherwise it comes from the
    * EWDPropriete with that name.
    */
   @Override
   public synchronized int dichotomicSearchByMember(final WDObjet[] values, final WDObjet[] searched, final String[] memberNames) {
       int result = -1;
       if (values == null) {
           result = -1;
       }
       else {
           // Member searches apply only to one-dimension arrays, and the message at index 13 is
           // raised otherwise.
           if (getDimensionCount() > 1) {
               WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[13]));
           }
           final String str = memberNames[0];
           final WDObjet value = searched[0];
           PropertyReader champLecture = null;
           if (allocateur.getTypeWL() != 111) {
               final Class classeWD = allocateur.getClasseWD();
               Field field = ReflectionUtils.findField(classeWD, str, encodedStrings[15]);
               if (field == null) {
                   field = ReflectionUtils.findField(classeWD, str, encodedStrings[16]);
               }
               if (field == null) {
                   // Raises the message at index 14 with the member name and the class name when
                   // neither field lookup finds a field.
                   WDErreurManager.throwError(MessageResources.getMessageText(encodedStrings[14], str, ReflectionUtils.getClassName(classeWD)));
               }
               // Lets reflection read the field even when it is not public.
               field.setAccessible(true);
               champLecture = new FinalFieldReader(this,field);
           }
           else {
               final EWDPropriete propriete = EWDPropriete.getPropByName(str);
               if (propriete != null) {
                   champLecture = new PropertyValueResolver(this,propriete);
               }
               else {
                   WDErreurManager.throwError(MessageResources.getMessageText(encodedStrings[14], str, CoreUtils.getTypeName(allocateur.getTypeWL())));
               }
           }
           // The zero-based hit is turned into a 1-based position, and -1 passes through
           // unchanged.
           result = this.binarySearchByMember(values, value, 0, values.length, champLecture);
           if (result != -1) {
               ++result;
           }
           else {
               result = -1;
           }
       }
       return result;
   }
   
   /**
    * Builds one reader for each member name, and a row matches when every reader's value equals
    * the searched value at the same index. Start and direction follow the same rules as
    * linearSearch, and the hit is kept in searchIndex.
    */
   @Override
   public synchronized int linearSearchByMembers(final WDObjet[] values, final String[] memberNames, final WDObjet[] searched, final int operation, int startIndex) {
       int result = -1;
       try {
           if (getDimensionCount() > 1) {
                   WDErreurManager.throwError(MessageResources.getPlainMessage(WDTableauSimple.encodedStrings[13]));
           }
           if (values == null) {
                   searchIndex = -1;
                   result = -1;
           }
           else {
               int m;
               final PropertyReader[] readers = new PropertyReader[memberNames.length];
               if (allocateur.getTypeWL() != 111) {
                   final Class classeWD = allocateur.getClasseWD();
                   for (m = 0; m < memberNames.length; ++m) {
                       final String s = memberNames[m];
                       Field field = ReflectionUtils.findField(classeWD, s, WDTableauSimple.encodedStrings[15]);
                       if (field == null) {
                           field = ReflectionUtils.findField(classeWD, s, WDTableauSimple.encodedStrings[16]);
                       }
                       if (field == null) {
                           WDErreurManager.throwError(MessageResources.getMessageText(WDTableauSimple.encodedStrings[14], s, ReflectionUtils.getClassName(classeWD)));
                       }
                       field.setAccessible(true);
                       // This search reads fields through FieldReader.
                       readers[m] = new FieldReader(this,field);
                   }
               }
               else {
                   for (m = 0; m < memberNames.length; ++m) {
                       final String s = memberNames[m];
                       final EWDPropriete propriete = EWDPropriete.getPropByName(s);
                       if (propriete != null) {
                           // For type code 111, each name must be a known EWDPropriete, or the
                           // message at index 14 is raised.
                           readers[m] = new PropertyValueFetcher(this,propriete);
                       }
                       else {
                           WDErreurManager.throwError(MessageResources.getMessageText(WDTableauSimple.encodedStrings[14], s, CoreUtils.getTypeName(allocateur.getTypeWL())));
                       }
                   }
               }
               boolean forward = true;
               if (operation == 4 || operation == 5) {
                       forward = false;
               }
           
               if (startIndex == -1) {
                       startIndex = this.getStartIndex(operation, values.length);
                   if (startIndex < 0) {
                       searchIndex = -1;
                       return result;
                   }
               }
               if (forward) {
                   for (int length = values.length, row = startIndex; row < length; ++row) {
                       int found = -1;
                       // found is set to the row after each equal member, and reset with a break
                       // on the first mismatch, so it is 0 or more only when all members matched.
                       // With no member names, found stays -1 and no row matches.
                       for (int index = 0; index < readers.length; ++index) {
                           boolean equal;
                           try {
                               equal = readers[index].read(values[row].checkType(ClassInstance.class)).opEgal(searched[index]);
                           }
                           catch (Exception ex) {
                               // The exception passes on unchanged.
                               throw ex;
                           }
                           if (!equal) {
                               found = -1;
                               break;
                           }
                           found = row;
                       }
                       if (found >= 0) {
                           searchIndex = row;
                           return row + 1;
                       }
                   }
               }
               else {
                   for (int row = startIndex; row >= 0; --row) {
                       int found = -1;
                       for (int index = 0; index < readers.length; ++index) {
                           boolean equal;
                           try {
                               equal = readers[index].read(values[row].checkType(ClassInstance.class)).opEgal(searched[index]);
                           }
                           catch (Exception ex) {
                               throw ex;
                           }
                           if (!equal) {
                               found = -1;
                               break;
                           }
                           found = row;
                       }
                       if (found >= 0) {
                           searchIndex = row;
                           return row + 1;
                       }
                   }
               }
               searchIndex = -1;
               result = -1;
           }
       }
       catch (Exception ex) {
           throw ex;
       }
       return result;
   }
   
   /**
    * Reorders the rows of a two-dimension array by one 1-based column, using DimensionComparator.
    * A read-only array, a one-dimension array, a column out of range and more than two dimensions
    * each raise their own message, at indexes 1, 4, 3 and 2.
    */
   @Override
   public synchronized void sortByColumn(final int column, final boolean descending) {
       if (isReadOnly()) {
           WDErreurManager.throwError(MessageResources.getPlainMessage(WDTableauSimple.encodedStrings[1]));
       }
       if (getDimensionCount() == 1) {
           WDErreurManager.throwError(MessageResources.getPlainMessage(WDTableauSimple.encodedStrings[4]));
       }
       if (column < 1 || column > this.getElementCount()) {
           WDErreurManager.throwError(MessageResources.getMessageText(WDTableauSimple.encodedStrings[3], String.valueOf(column), String.valueOf(this.getElementCount())));
       }
       if (dimensionCount > 2) {
           WDErreurManager.throwError(MessageResources.getPlainMessage(WDTableauSimple.encodedStrings[2]));
       }
       else if (subTableaux != null) {
           // Sorting the child nodes moves whole rows, so the cells of a row stay together.
           Arrays.sort(subTableaux, new DimensionComparator(column, descending));
       }
   }
   
   /**
    * Rebuilds an existing instance in place. Every field is reset first, and searchIndex goes back
    * to 0, then the same recursive build as the private constructor follows. Both allouerTableau
    * methods call it.
    */
   protected void init(final int dimensionsLeft, final int[] sizes, final int dimensionIndex, final int type, final IWDAllocateur aAllocateur) {
       try {
           subTableaux = null;
           elements = null;
           depth = 0;
           size = 0;
           dimensionCount = 0;
           elementType = 0;
           secondDimensionSize = 0;
           dimensions = null;
           searchIndex = 0;
           elementType = type;
           allocateur = aAllocateur;
       
           // As in the constructor, sizes is kept by reference and shared with every child built
           // below.
           dimensionCount = sizes.length;
           depth = dimensionIndex + 1;
       
           dimensions = sizes;
           if (dimensionCount > 1) {
               secondDimensionSize = sizes[1];
           }
       } catch (OutOfMemoryError ex) {
           throw ex;
       }           
       size = sizes[dimensionIndex];
       try {
           if (dimensionsLeft > 1) {
               subTableaux = new WDTableauSimple[sizes[dimensionIndex]];
               int remaining = dimensionsLeft - 1;
               int nextIndex = dimensionIndex + 1;
               try {
                   for (int index = 0; index < subTableaux.length; index++)
                   {
                       subTableaux[index] = new WDTableauSimple(remaining, sizes, nextIndex, type,aAllocateur);
                   }
               } catch (OutOfMemoryError error) {
                       throw error;
               }
            
               elements = null;
           } else {
               subTableaux = null;
               int count = sizes[dimensionIndex];
               elements = new ArrayList<>(count);
               try {
                   for (int index = 0; index < count; index++)
                   {
                       elements.add(AllocationFactory.create(type,aAllocateur));
                   }
               } catch (OutOfMemoryError error) {
                       throw error;
               }
           } 
       } catch (OutOfMemoryError ex) {
           // An allocation failure during the rebuild is reported with the message at index 8.
           WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[8]));
       } 
      
       allocated = true;
   }

   /**
    * Works on one-dimension arrays only. ElementComparator orders the values through the given
    * procedure, and other arrays raise the message at index 22.
    */
   @Override
   public synchronized void sortWithProcedure(final ComparisonProcedure procedure) {
      if (dimensionCount == 1) {
         if (elements != null) {
            Collections.sort(elements,new ElementComparator(procedure));
         }
      } else {
         WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[22]));
      }
   }

   /**
    * The source must be a TableauBase with the same dimension count and element type, and it must
    * not be a fixed array. Each failed check raises its own message, from index 9 to 12. This
    * array is then resized to the source's dimensions, and the values are copied cell by cell.
    */
   @Override
   public synchronized void copyFrom(ITableau other) {
      if (!(other instanceof TableauBase)) {
         WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[10]));
      }
      final TableauBase tableau = (TableauBase) other;
      if (dimensionCount != tableau.getDimensionCount()) {
         WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[9]));
      }
      if (elementType != tableau.getElementType()) {
         WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[11]));
      }
      if (tableau.isTableauFixe()) {
         WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[12]));
      }
      // Resizing first makes copyValues find matching counts at every level.
      resize(tableau.getDimensions(), 0);
      copyValues(tableau);
   }

   /**
    * Parses text into this array. Rows are split on rowSeparator and cells on columnSeparator.
    * Arrays of class instances must have one dimension, and each row is handed to
    * chaineVersMembre. Other arrays take one value per row, or one value per cell with two
    * dimensions. A non-instance array that has an allocator is rejected with the message at index
    * 7.
    */
   @Override
   public void fromString(String source, String rowSeparator, String columnSeparator) {
      if (dimensionCount > 2) {
         WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[5]));
      }
      boolean isClass = elementType == Allocator.INSTANCE;
      if (isClass && dimensionCount>1) {
         WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[13]));       
      }
      if (allocateur != null &&  !isClass) {
         String className = ReflectionUtils.getClassName(allocateur.getClasseWD());
         // Strips the prefix stored at index 6 from the class name before it is reported.
         if (className.startsWith(encodedStrings[6])) {
            className = className.substring(encodedStrings[6].length(), className.length());
         }
         WDErreurManager.throwError(MessageResources.getMessage(encodedStrings[7], className));
      }
      String[] rows = StringUtils.split(source, rowSeparator);
      int rowCount = rows.length;
      // Only the first row decides the column count.
      String[] columns = StringUtils.split(rows[0], columnSeparator);
      int columnCount = columns.length;
      int newDimensionCount;
      if (isClass) {
         newDimensionCount = 1;
      } else {
         newDimensionCount = dimensionCount;
      }
      // Resizes only when the shape differs. Example: a 3 by 2 array given 4 rows, whose first row
      // has 3 cells, is resized to {4, 3}.
      if (newDimensionCount != dimensionCount || ((newDimensionCount == 1 && size != rowCount) || (newDimensionCount == 2 && (dimensions[0] != rowCount || dimensions[1] != columnCount)))) {
         resize( newDimensionCount == 1 ? new int[] { rowCount } : new int[] { rowCount, columnCount }, 0);
      }

      // Rows are addressed 1-based through get, and the first row reuses the cells already split
      // above.
      for (int row = 1; row <= rowCount; ++row) {
         if (row > 1) {
            columns = StringUtils.split(rows[row - 1], columnSeparator);
         }
         if (elementType == Allocator.INSTANCE) {
            if (dimensionCount == 1) {
               ((MemberContainer) get(row)).chaineVersMembre(columns);
            }
         } else {
            if (newDimensionCount > 1) {
               // A later row with fewer cells leaves its trailing cells unchanged.
               for (int column = 1; column <= columnCount && column <= columns.length; ++column) {
                  String value = columns[column - 1];
                  // les colonnes en trop sont regroupées dans la dernière colonne
                  if ((column == columnCount)
                        && (columns.length > columnCount)) {
                     // Example: with a width of 3 and ";" as separator, the row "a;b;c;d" puts
                     // "c;d" into the third cell.
                     StringBuffer buffer = new StringBuffer(value);
                     for (int extra = column + 1; extra <= columns.length; ++extra) {
                        buffer.append(columnSeparator).append(columns[(extra - 1)]);
                     }
                     value = buffer.toString();
                  }
                  get(row).get(column).setValeur(value);
               }
            } else {
               get(row).setValeur(rows[(row - 1)]);
            }
         }
      }
   }

   /**
    * Writes this array as delimited text, recursively. Rows are separated by rowSeparator, and
    * inside a leaf the values are separated by rowSeparator for one dimension and by
    * columnSeparator for two.
    */
   @Override
   public synchronized void appendToString(final StringBuffer sb, final String rowSeparator, final String columnSeparator) {
       if(dimensionCount>2)
           WDErreurManager.throwError(MessageResources.getPlainMessage(WDTableauSimple.encodedStrings[5]));
       // Example: a 2 by 2 array holding a, b, c, d, with ";" for columns and a line break for
       // rows, gives "a;b", then a line break, then "c;d".
       final int n = (getDimensionCount() == 1) ? 1 : 0;
       final String separator = (n!=0) ? rowSeparator : columnSeparator;
       // Same rejection as in fromString: an array with an allocator must hold class instances.
       if (elementType != Allocator.INSTANCE && allocateur != null){
           String className = ReflectionUtils.getClassName(allocateur.getClasseWD());
           if (className.startsWith(WDTableauSimple.encodedStrings[6])) {
               className = className.substring(WDTableauSimple.encodedStrings[6].length(), className.length());
           }
           WDErreurManager.throwError(MessageResources.getMessage(WDTableauSimple.encodedStrings[7], className));
       }
       if (subTableaux != null) {
           for (int m = 0, sz = subTableaux.length; m < sz; ++m) {
               if (m > 0) {
                   sb.append(rowSeparator);
               }
               subTableaux[m].appendToString(sb, rowSeparator, separator);
           }
       }
       else if (elements != null) {
           for (int index = 0, sz = elements.size(); index < sz; ++index) {
               if (index > 0) {
                   sb.append(separator);
               }
               switch (elementType) {
               case Allocator.INSTANCE:
                   // A class instance writes its own members, separated by columnSeparator.
                   sb.append(((MemberContainer) elements.get(index)).membresVersChaine(columnSeparator));
                   break;
               case Allocator.CHAINE_ANSI:
               case Allocator.CHAINE_UNICODE:
                   String valeur = elements.get(index).getString();
                   // une chaîne vide est remplacée par le caractère nul
                   if(valeur.equals("") )
                       valeur=String.valueOf( (char)0);
                   sb.append(valeur);
                   break;
               case Allocator.DUREE:
                   // Durations are written in their storage format rather than through getString.
                   sb.append(((WDDuree)elements.get(index)).toStorageString());
                   break;
               default:
                   sb.append(elements.get(index).getString());
                   break;
               }
           }
       }
   }

   /**
    * A one-dimension array sorts its values with DescendingComparator. A two-dimension array sorts
    * its rows on column 1. More than two dimensions raises the message at index 2, and a read-only
    * array raises the one at index 1.
    */
   @Override
   public synchronized void sort(final boolean descending) {
      if (isReadOnly()) {
         WDErreurManager.throwError(MessageResources.getPlainMessage(WDTableauSimple.encodedStrings[1]));
      }
      if (dimensionCount > 2) {
         WDErreurManager.throwError(MessageResources.getPlainMessage(WDTableauSimple.encodedStrings[2]));
      } else if (dimensionCount == 1) {
         if (elements != null) {
            Collections.sort(elements,new DescendingComparator(descending));
         }
      } else if (subTableaux != null) {
         Arrays.sort(subTableaux, new DimensionComparator(1, descending));
      }
   }

   /**
    * Sorts the rows of a two-dimension array on several columns at once, with IndexComparator. The
    * checks are the same as in sortByColumn, except that the columns are not range-checked.
    */
   @Override
   public synchronized void sortByColumns(final int[] columns) {
       if(isReadOnly())
           WDErreurManager.throwError(MessageResources.getPlainMessage(WDTableauSimple.encodedStrings[1]));
       if (getDimensionCount() == 1) {
           WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[4]));
       }
       if (dimensionCount>2) {
               WDErreurManager.throwError(MessageResources.getPlainMessage(WDTableauSimple.encodedStrings[2]));
       }
       else if (subTableaux != null) {
               Arrays.sort(subTableaux,new IndexComparator(columns));
       }
   }

   /**
    * Resizes the level at dimensionIndex and recurses down. newSizes must have dimensionCount
    * entries, or the message at index 19 is raised, and it becomes the stored dimensions of every
    * node it reaches.
    */
   @Override
   public void resize(int[] newSizes, int dimensionIndex) {
      if (newSizes.length != dimensionCount) {
         WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[19]));
      }
      if (dimensionCount > 1 ) {
         secondDimensionSize = newSizes[1];
      }
      // Negative sizes are clamped. Example: -2 becomes 0.
      size = Math.max(0, newSizes[dimensionIndex]);
      dimensions = newSizes;
      int n;
      if (depth != dimensionCount) {
         // Inner node: existing rows are kept up to the new count, and missing rows are built new.
         // Example: going from 3 rows to 5 copies 3 rows and builds 2. All rows are then resized
         // at the next index, so old rows also get the new column count.
         WDTableauSimple[] tableauSimples = new WDTableauSimple[size];
         System.arraycopy(subTableaux, 0, tableauSimples, 0,
               Math.min(subTableaux.length, tableauSimples.length));
         int nextIndex = dimensionIndex + 1;
         if (tableauSimples.length > subTableaux.length) {
            for (n = subTableaux.length; n < tableauSimples.length; ++n) {
               tableauSimples[n] = new WDTableauSimple(dimensionCount - nextIndex, newSizes, nextIndex,
                     elementType,allocateur);
            }
         }
         for (n = 0; n < tableauSimples.length; ++n) {
            tableauSimples[n].resize(newSizes, nextIndex);
         }
         subTableaux = tableauSimples;
      }
      else if (size > elements.size()) {
          // Leaf growth appends default values at the end, so existing values keep their
          // positions.
          elements.ensureCapacity(size);
         for (n = elements.size(); n < size; ++n) {
            elements.add(AllocationFactory.create(elementType,allocateur));
         }
      }
      else if (size < elements.size()) {
         // Shrinking removes from the end. Example: going from 5 to 2 removes indexes 4, 3 and 2,
         // so nothing shifts.
         for (n = elements.size(); n > size; --n) {
            elements.remove(n - 1);
         }
      }
   }

   @Override
   public void allouerTableau(int dimensionsLeft, int[] sizes, int dimensionIndex,
         int type) {
      // Rebuilds in place with no allocator, so the values come from the type code alone.
      init(dimensionsLeft, sizes, dimensionIndex, type,null);
   }

   @Override
   public void allouerTableau(int dimensionsLeft, int[] sizes, int dimensionIndex,
         IWDAllocateur allocateur) {
      // Rebuilds in place, with the type taken from the allocator.
      init(dimensionsLeft, sizes, dimensionIndex, allocateur.getTypeWL(),allocateur);
   }

   /**
    * Appends to a one-dimension array. A non-associative array value is spread over several new
    * slots. The result is the new size, which is also the 1-based position of the last value
    * added. Example: size 2 plus a 3-element array returns 5.
    */
   @Override
   public synchronized int add(WDObjet value) {
      int result;
      if (dimensionCount == 1) {
         boolean isArray = false;
         if (value != null && value.isTableau() && !value.isTableauAssociatif()) {
            isArray = true;
         }
         int count = isArray ? (int) ((TableauBase) value).getLength()
               : 1;
         size += count;
         dimensions[0] = size;
         elements.ensureCapacity(size);
         if (isArray) {
            for (int j = 0; j < count; ++j) {
               WDObjet valeur = AllocationFactory.create(elementType,allocateur);
               WDObjet source = ((TableauBase) value)
                     .getByKey(j + 1);
               if (source != null) {
                  valeur.setValeur(source);
               }
               elements.add(valeur);
            }
         } else {
            WDObjet valeur = AllocationFactory.create(elementType,allocateur);
            if (value != null) {
               valeur.setValeur(value);
            }
            elements.add(valeur);
         }
         result = size;
      } else {
         // A multi-dimension array raises the message at index 17 and returns -1.
         WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[17]));
         result = -1;
      }
      return result;
   }

   /**
    * Zeroes the size counters and every entry of the shared dimensions array, clears leaf values,
    * and empties each child recursively before replacing subTableaux with an empty array.
    * searchIndex goes back to 0.
    */
   @Override
   public synchronized void removeAll() {
       size = 0;
       secondDimensionSize = 0;
       searchIndex = 0;
       if (dimensions != null) {
           for (int j = 0; j < dimensions.length; ++j) {
               dimensions[j] = 0;
           }
       }
       if (elements != null) {
           elements.clear();
       }
       if (subTableaux != null) {
           for (int k = 0; k < this.subTableaux.length; ++k) {
               this.subTableaux[k].removeAll();
           }
           this.subTableaux = new TableauBase[0];
       }
   }

   /**
    * position is 1-based and must lie between 1 and size, or the message at index 18 is raised.
    * Both size and dimensions[0] drop by one.
    */
   @Override
   public synchronized void removeAt(final int position) {
      if (dimensionCount == 1) {
         if (position < 1 || position > size) {
            WDErreurManager.throwError(MessageResources.getMessage(encodedStrings[18], "","" + size,"" + position));
         }
         elements.remove(CoreUtils.toZeroBasedIndex(position));
         size--;
         dimensions[0]--;
      }  else
      {
         WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[17]));   
      }
   }

   /**
    * Builds a reader and a direction for each key taken from sortSpecification. A leading '+' or
    * no prefix means ascending, and '-' means descending. An empty key is skipped and leaves a
    * null reader in its slot.
    */
   @Override
   public synchronized void sortByMembers(String sortSpecification) {
      String[] keys = sortSpecification.split("");
      PropertyReader[] readers = new PropertyReader[keys.length];
      boolean[] ascending = new boolean[keys.length];

      Class classeWD = allocateur.getClasseWD();
      for (int index = 0; index < keys.length; ++index) {
         String str = keys[index];
         if (!str.equals("")) {
            // un préfixe '+' ou '-' précise le sens du tri
            switch (str.charAt(0)) {
            case '+':
               ascending[index] = true;
               str = str.substring(1, str.length());
               break;
            case '-':
               ascending[index] = false;
               str = str.substring(1, str.length());
               break;
            default:
               ascending[index] = true;
               break;
            }
            // As in the member searches, type code 111 selects EWDPropriete readers, and any other
            // type selects reflected fields.
            if (allocateur.getTypeWL() != 111) {
               Field field = ReflectionUtils.findField(classeWD, str,
                     encodedStrings[15]);
               if (field == null) {
                  field = ReflectionUtils.findField(classeWD, str,
                        encodedStrings[16]);
               }
               if (field == null) {
                  WDErreurManager.throwError(MessageResources.getMessageText(
                        encodedStrings[14], str, ReflectionUtils.getClassName(classeWD)));
               }
               field.setAccessible(true);
               readers[index] = new FieldReader(this, field);
            }
            else {
               EWDPropriete propriete = EWDPropriete.getPropByName(str);
               if (propriete != null) {
                  readers[index] = new PropertyValueGetter(this, propriete);
               } else {
                  WDErreurManager.throwError(MessageResources.getMessageText(
                        encodedStrings[14], str, ReflectionUtils.getClassName(classeWD)));
               }
            }
         }
      }
      // All readers are built before the dimension check, so an unknown member is reported before
      // a dimension error.
      if (dimensionCount == 1) {
         if (elements != null) {
             Collections.sort(elements, new MultiKeyComparator(readers, ascending));
         }
      } else {
         WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[13]));
      }
   }

   /**
    * Only another WDTableauSimple counts as compatible.
    */
   @Override
   protected boolean isCompatible(TableauBase other) {
      return other instanceof WDTableauSimple;
   }

   /**
    * Copies recursively, level by level, up to the smaller count at each level. Example: a source
    * of 5 values into 3 slots assigns the first 3, and any extra slots in this array keep their
    * values.
    */
   protected void copyValues(TableauBase source) {
      if (elements != null) {
         ArrayList<WDObjet> list = source.getElements();
         int min = Math.min(list.size(), elements.size());
         for (int index = 0; index < min; index++) {
            elements.get(index).setValeur(list.get(index));
         }
      } else if (subTableaux != null) {
         TableauBase[] tableaux = source.getSubTableaux();
         int min = Math.min(subTableaux.length, tableaux.length);
         for (int index = 0; index < min; index++) {
            ((WDTableauSimple) subTableaux[index]).copyValues(tableaux[index]);
         }
      }
   }

   @Override
   public void liberer() {
      // Raises the message at index 20 instead of releasing anything.
      WDErreurManager.throwError(MessageResources.getPlainMessage(encodedStrings[20]));
   }

   @Override
   public boolean isResizable() {
      // Reports that this array can always be resized.
      return true;
   }

   /**
    * Empties leaf lists but keeps the child nodes and the size fields, unlike removeAll, which
    * also zeroes the sizes and drops the children.
    */
   @Override
   protected void clearElements() {
      if (elements != null) {
         elements.clear();
      } else if (subTableaux != null) {
         for (int j = 0; j < subTableaux.length; ++j) {
            subTableaux[j].clearElements();
         }
      }
   }

}

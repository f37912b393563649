package galvoro.JNFramework;

import java.util.Scanner;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * See documentation of class JOptionPane for details on the dialog.
 *
 * A dialog prompts for a number, with min and max values set, and returns
 * true once a valid value is entered. An invalid entry shows an error
 * message and the user is asked again; cancelling returns false.
 * <pre>
if (!JNInputDialog.NumberDialog("Speed Setup", "Enter the speed:", "speed",
                                true, 10, 1, 100, false, null))
   return;
int speed = JNInputDialog.getEnteredInt();
 * </pre>
 */
public class JNInputDialog
{
   /**
    * The constructor for the class is not externalized.
    * The class only provides static methods.
    */
   private JNInputDialog ()
   {

   }

// =========================================
// ======== Dialog Storage and Control =====
// =========================================

   private static double enteredValue;   /**< The value returned by the input dialog */
   
   /**
    * The dialog is created to prompt for and obtain a number from the user.
    * This works with integer or real numbers but it needs to have a title
    * for the window, a message to prompt the user plus an indication of what
    * quantity the user is entering, whether the value should be an integer,
    * the starting number, minimum number, maximum number, and whether any
    * value is accepted (accepts any if true; checks against limits if false).
    * It then returns true after getting a value from the user within the
    * constraints or false if the user cancels the dialog.
    * <p>If an entry is not valid, an error message is shown and the user is asked again.</p>
    * @param title The title of the dialog.
    * @param prompt The text that the user will see above the edit field
    *               that prompts for what is to be entered.
    * @param quantity A string naming the quantity being retrieved
    *               (ex: "temperature"). It is used in the error message
    *               in case the user incorrectly enters a value.
    * @param isInteger is true if an integer is required or false if a real number
    *               will be accepted.
    * @param initialValue The initial value (and value to be returned if the
    *               routine returns false).
    * @param minValue The minimum legal value accepted by the program for the calling
    *               routine.
    * @param maxValue The maximum legal value accepted by the program for the calling
    *               routine. If it is less than minValue there is no upper limit.
    * @param anyValue if true, then the values are not checked and only the numeric
    *               value read is checked to know that a valid number is entered.
    *               If false then the minValue and maxValue are used to check and
    *               return a value only within that range.
    * @param useWindow the parent window to which the dialog will be attached, else
    *               if a null, there is no parent window.
    * @return Returns true if the user gives a valid value and does not cancel the dialog
    *               or false if the user does.
    */
   public static boolean NumberDialog (String title,
                                       String prompt,
                                       String quantity,
                                       boolean isInteger,
                                       double initialValue,
                                       double minValue,
                                       double maxValue,
                                       boolean anyValue,
                                       JFrame useWindow)
   {
      // enteredValue is reset to the initial value before the dialog opens, so after a cancel the
      // getters return initialValue.
      enteredValue = initialValue;
      double value = initialValue;
      
      String initialText;
      // The loop repeats until a valid value is entered or the user cancels; each retry shows the
      // last parsed number as its starting text.
      while(true)
      {
         if (isInteger)
         {
            // The 0.01 offset guards against a value stored just below a whole number; for example
            // 6.999 shows as 7, not 6, and -3 shows as -3.
            initialText = new String("" + (int)Math.floor(value + 0.01));
         }
         else
         {
            initialText = new String("" + value);
         }
           
         // Call the Java Swing OptionPane to fill out the dialog
         String s = (String)JOptionPane.showInputDialog(
                             useWindow,
                             prompt, title,
                             JOptionPane.PLAIN_MESSAGE,
                             null, null, initialText);
           
         if (s == null)             // User Cancelled
            return false;

         // Only the first token is checked, so text after a valid number, as in "12 abc", is
         // ignored.
         Scanner validate = new Scanner (s);
         if (isInteger)
         {
            if (validate.hasNextInt())
            {
               value = validate.nextInt();
               // When maxValue is below minValue there is no upper limit; for example min 0 and
               // max -1 accepts every value of 0 or more.
               if (anyValue || ((value >= minValue) && (value <= maxValue || maxValue < minValue)))
               {
                  enteredValue = value;
                  validate.close();
                  return (true);
               }
            }
         }
         else
         {
            if (validate.hasNextDouble())
            {
               value = validate.nextDouble();
               if (anyValue || ((value >= minValue) && (value <= maxValue || maxValue < minValue)))
               {
                  enteredValue = value;
                  validate.close();
                  return (true);
               }
            }
         }
         validate.close();
         String msg;
         String minStr;
         String maxStr;
         if (isInteger)
         {
            minStr = ""+(int)minValue;
            maxStr = ""+(int)maxValue;
         }
         else
         {
            minStr = ""+minValue;
            maxStr = ""+maxValue;
         }
         if (anyValue)
         {
            msg = new String ("The entered "+quantity+" is not a valid number");
         }
         else
         {
            // If maxValue equals minValue, the only accepted value is that one number, but the
            // message shown says "greater than or equal to".
            if (maxValue > minValue)
            {
               msg = new String ("The "+quantity+" must be between "+minStr+" and "+maxStr);
            }
            else
            {
               msg = new String ("The "+quantity+" must be greater than or equal to "+minStr);
            }
         }
         JNUtilities.showMessage(useWindow, msg);
      }
   }

   /**
    * Return the entered value as an integer. This works whether the original
    * call wanted an integer or real number
    * @return The returned value as an integer (rounded to integer)
    */
   public static int getEnteredInt ()
   {
      // Adding 0.5 and taking the floor rounds to the nearest whole number, 2.5 giving 3 and
      // -2.7 giving -3.
      return ((int)Math.floor(enteredValue+0.5));
   }

   /**
    * Return the entered value. The method can be used when
    * the entered value is a real number. It also works with integer numbers
    * but extra decimal points would be added.
    * @return The returned value as a double
    */
   public static double getEnteredDouble ()
   {
      return(enteredValue);
   }
}

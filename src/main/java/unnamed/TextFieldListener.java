/*
 * Keeps an InputDialog, a Swing text field and a label for a document listener whose three
 * callbacks all have empty bodies, so edits to a watched document run no code here.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class TextFieldListener implements DocumentListener {

   public final InputDialog owner;
   public final JTextField field;
   public final JLabel label;


   public TextFieldListener(InputDialog owner, JTextField field, JLabel label) {
      this.owner = owner;
      this.field = field;
      this.label = label;
   }

   @Override
   public void insertUpdate(DocumentEvent event) {}

   @Override
   public void removeUpdate(DocumentEvent event) {}

   @Override
   public void changedUpdate(DocumentEvent event) {}
}

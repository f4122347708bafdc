/*
 * Shows a modal Swing prompt with a single text field and reports the result to a
 * TextInput.Callback. run places the field, preset to text, inside a GamePanel with a grey hint
 * label overlaid on it. It then wraps them in a JOptionPane dialog titled title, kept in
 * DialogHolder.dialog, and blocks in setVisible until the dialog closes. Choosing OK passes the
 * field's text to onSubmit; every other outcome calls onCancel.
 */
package unnamed;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.OverlayLayout;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public final class InputDialog implements Runnable
{

    public final String text;
    public final String hint;
    public final String title;
    public final TextInput.Callback callback;

    public InputDialog(String text, String hint, String title, TextInput.Callback callback)
    {
        this.text = text;
        this.hint = hint;
        this.title = title;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        JPanel jpanel = new JPanel(new FlowLayout());
        GamePanel gamepanel = new GamePanel(this);
        gamepanel.setLayout(new OverlayLayout(gamepanel));
        jpanel.add(gamepanel);
        JTextField jtextfield = new JTextField(20);
        jtextfield.setText(text);
        // Both children are aligned at 0 so that OverlayLayout stacks them from the same left
        // edge.
        jtextfield.setAlignmentX(0.0F);
        gamepanel.add(jtextfield);
        JLabel jlabel = new JLabel(hint);
        jlabel.setForeground(Color.GRAY);
        jlabel.setAlignmentX(0.0F);
        // the hint label lies over the text field
        gamepanel.add(jlabel, 0);
        jtextfield.getDocument().addDocumentListener(new TextFieldListener(this, jtextfield, jlabel));
        // In Swing, 3 is QUESTION_MESSAGE and 2 is OK_CANCEL_OPTION.
        JOptionPane joptionpane = new JOptionPane(jpanel, 3, 2, null, null, null);
        joptionpane.setInitialValue(null);
        joptionpane.setComponentOrientation(JOptionPane.getRootFrame().getComponentOrientation());
        Border border = jtextfield.getBorder();
        // The label gets an empty border the size of the field's border insets, so the hint text
        // lines up with the text typed in the field.
        jlabel.setBorder(new EmptyBorder(border.getBorderInsets(jtextfield)));
        (DialogHolder.dialog = joptionpane.createDialog(null, title)).setAlwaysOnTop(true);
        joptionpane.selectInitialValue();
        DialogHolder.dialog.addWindowFocusListener(new FocusFieldListener(this, jtextfield));
        DialogHolder.dialog.setVisible(true);
        DialogHolder.dialog.dispose();
        Object obj = joptionpane.getValue();
        // 0 is JOptionPane.OK_OPTION. Cancel, or closing the window, gives another value or null,
        // and leads to onCancel.
        if(obj != null && obj instanceof Integer && ((Integer) obj).intValue() == 0)
        {
            callback.onSubmit(jtextfield.getText());
        } else
        {
            callback.onCancel();
        }
    }
}

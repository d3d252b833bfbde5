/*
 * Robolectric tests of the text editor that the creators start for a result. It returns a
 * GraphicTextProperty under the "text" extra, and EditorMarkup reads its markup. The tests cover
 * the round trip from creator to editor and back, and switching between the Normal and Classic
 * editors with btn_typeface_select while keeping the text and colour. They also cover keeping the
 * editor choice across recreation, and inserting from the emoji popup. Each tap goes through
 * click, which idles the main looper so any posted work runs before the next check.
 */
package com.ixvalor.rennetra.app.creator.storymedia.texteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.storymedia.TextGraphicCreatorActivity;
import com.ixvalor.rennetra.design.GraphicTextProperty;
import com.rennetra.support.widget.RennetraTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TextEditorActivityTest {

    /**
     * A depth-first search that returns the first RennetraTextView in the tree, or null when there
     * is none.
     */
    private static RennetraTextView findText(View view) {
        if (view instanceof RennetraTextView) return (RennetraTextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RennetraTextView found = findText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editedTextAndColourReachTheCreator() {
        TextGraphicCreatorActivity creator = Robolectric.buildActivity(TextGraphicCreatorActivity.class).setup().get();
        // Tapping the creator's text starts the editor for a result.
        findText(creator.findViewById(R.id.graphic_placement_view)).performClick();
        ShadowActivity.IntentForResult request = shadowOf(creator).getNextStartedActivityForResult();

        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) editor.findViewById(R.id.edt_editor)).setText("Sunny day");
        // Each switch swaps the edt_editor view, so it is looked up again afterwards.
        click(editor, R.id.btn_typeface_select);
        EditText classic = (EditText) editor.findViewById(R.id.edt_editor);
        assertEquals("Sunny day", classic.getText().toString());
        ((ViewGroup) editor.findViewById(R.id.color_list)).getChildAt(2).performClick();
        // The Classic box is the chosen colour at 35% opacity.
        assertEquals(0x59F44336, ((ColorDrawable) classic.getBackground()).getColor());
        // 0x59F44336 keeps the RGB F44336 of the third swatch. After switching back, the Normal
        // editor uses the same colour fully opaque as its text colour.
        click(editor, R.id.btn_typeface_select);
        EditText normal = (EditText) editor.findViewById(R.id.edt_editor);
        assertEquals("Sunny day", normal.getText().toString());
        assertEquals(0xFFF44336, normal.getCurrentTextColor());
        click(editor, R.id.btn_done);

        // Done finishes the editor, and its result is handed to the creator by hand with
        // receiveResult.
        assertTrue(editor.isFinishing());
        shadowOf(creator).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        RennetraTextView shown = findText(creator.findViewById(R.id.graphic_placement_view));
        assertEquals("Sunny day", shown.getText().toString());
        // The creator's text shows the typed words in the opaque colour.
        assertEquals(0xFFF44336, shown.getCurrentTextColor());
    }

    @Test
    public void typedTextAndEditorSurviveRotation() {
        // The editor starts from default markup holding "Hi", which the test then replaces.
        Intent intent = new Intent().putExtra("text", GraphicTextProperty.loadDefault("Hi"));
        ActivityController<TextEditorActivity> controller = Robolectric.buildActivity(TextEditorActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        click(controller.get(), R.id.btn_typeface_select);
        ((EditText) controller.get().findViewById(R.id.edt_editor)).setText("Sunny day");
        ((ViewGroup) controller.get().findViewById(R.id.color_list)).getChildAt(2).performClick();
        // After recreate, the button label "Classic" shows that the editor choice was restored.
        // The result below still carries the typed text and colour.
        TextEditorActivity editor = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Classic", ((TextView) editor.findViewById(R.id.btn_typeface_select)).getText().toString());
        click(editor, R.id.btn_done);
        GraphicTextProperty result = (GraphicTextProperty) shadowOf(editor).getResultIntent().getSerializableExtra("text");
        assertEquals("Sunny day", EditorMarkup.getText(result.text));
        // The colour tag stores the signed int, so 0xFFF44336 is compared in its decimal
        // String.valueOf form.
        assertEquals(String.valueOf(0xFFF44336), EditorMarkup.getValue("(&#c[-0-9]+;)", result.text));
    }

    @Test
    public void emojiFromPopupLandsInTextAndBackKeySavesIt() {
        Intent intent = new Intent().putExtra("text", GraphicTextProperty.loadDefault("Hi"));
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        click(editor, R.id.btn_emoji_keyboard);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((GridView) popup.getContentView()).performItemClick(null, 0, 0);

        EditText editText = (EditText) editor.findViewById(R.id.edt_editor);
        // The popup's first item is appended after the existing "Hi" as a surrogate pair.
        assertEquals("Hi\uD83D\uDE00", editText.getText().toString());
        // A back key-up sent through onKeyPreIme finishes the editor with a result whose text
        // includes the inserted character.
        editText.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(editor.isFinishing());
        GraphicTextProperty result = (GraphicTextProperty) shadowOf(editor).getResultIntent().getSerializableExtra("text");
        assertEquals("Hi\uD83D\uDE00", EditorMarkup.getText(result.text));
    }
}

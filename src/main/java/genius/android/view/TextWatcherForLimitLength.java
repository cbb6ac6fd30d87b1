package genius.android.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Cuts the text of an EditText to getLimitedLength() characters and reports its length.
 */
public abstract class TextWatcherForLimitLength implements TextWatcher {
    private final EditText editText;

    public TextWatcherForLimitLength(EditText editText) {
        this.editText = editText;
    }

    public abstract int getLimitedLength();

    public abstract void onLengthChanged(int length);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The limit is read on every change, so it may vary.
        int max = getLimitedLength();
        // For example, with a limit of 10, pasting up to 13 characters cuts the text back to 10,
        // and onLengthChanged(10) comes from the nested call.
        if (s.length() > max) {
            // The delete calls back here with the cut text, which reports the length.
            s.delete(max, s.length());
            // The cursor moves to the new end, after the cut.
            editText.setSelection(s.length());
            return;
        }
        onLengthChanged(s.length());
    }
}

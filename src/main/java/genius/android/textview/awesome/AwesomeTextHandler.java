/*
 * Renderers are kept in registration order. setView scans the view's plain text for every
 * occurrence of each key and asks the key's renderer for a fresh view per occurrence. draw turns
 * that view into a bitmap, which is laid as an ImageSpan over the match. The spanned copy is then
 * set back on the TextView.
 */
package genius.android.textview.awesome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Draws chosen parts of a TextView's text with views: each occurrence of a registered text is
 * replaced, on screen, by a picture of the view its renderer makes.
 */
public class AwesomeTextHandler {

    public interface ViewSpanRenderer {
        View getView(String text, Context context);
    }

    /**
     * Insertion order fixes the order in which keys are applied; adding a key again replaces its
     * renderer.
     */
    private final Map<String, ViewSpanRenderer> renderers = new LinkedHashMap<String, ViewSpanRenderer>();

    public AwesomeTextHandler addViewSpanRenderer(String text, ViewSpanRenderer renderer) {
        renderers.put(text, renderer);
        return this;
    }

    public void setView(TextView textView) {
        Context context = textView.getContext();
        String text = textView.getText().toString();
        SpannableString ss = new SpannableString(textView.getText());
        for (Map.Entry<String, ViewSpanRenderer> e : renderers.entrySet()) {
            String key = e.getKey();
            // An empty key would match at every index and indexOf would never move past it, so it
            // is skipped.
            if (key == null || key.length() == 0)
                continue;
            // The search resumes after the end of each match, so matches never overlap: key "aa"
            // in "aaaa" spans 0-2 and 2-4.
            for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
                Bitmap b = draw(e.getValue().getView(key, context));
                ss.setSpan(new ImageSpan(context, b, ImageSpan.ALIGN_BASELINE), i, i + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(ss);
    }

    private static Bitmap draw(View v) {
        // An unspecified spec lets the view take its own size; a zero size is raised to 1 because
        // createBitmap rejects zero dimensions.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(spec, spec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getMeasuredWidth()), Math.max(1, v.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }
}

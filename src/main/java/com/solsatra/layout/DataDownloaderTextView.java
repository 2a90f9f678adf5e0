/*
 * TextView counterpart of DataDownloaderButton. Each constructor calls loadCustomFont after super,
 * replacing the typeface with an asset font named by the same string resource.
 */
package com.solsatra.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftMKHM.R;

/**
 * Customised, themified DataDownloaderTextView
 * @extends TextView
 */
public class DataDownloaderTextView extends TextView
{

    private DataDownloaderTextView(final Context context)
    {
        super(context);
        loadCustomFont();
    }

    public DataDownloaderTextView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        loadCustomFont();
    }

    public DataDownloaderTextView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        loadCustomFont();
    }

    /**
     * Loads the right font
     */
    private void loadCustomFont()
    {
        // In the layout editor preview nothing is loaded and the default typeface stays.
        if (!isInEditMode())
        {
            // Any failure, such as a wrong name in the string resource, is caught and ignored,
            // leaving the text in the default font.
            try
            {
                // A new Typeface is created from assets on every construction of this view.
                Typeface font = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.data_downloader_custom_font_name));
                this.setTypeface(font);
            }
            catch (Exception e)
            {
                //do nothing
            }

        }
    }
}

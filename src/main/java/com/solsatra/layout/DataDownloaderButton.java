/*
 * Button that, right after superclass construction, swaps in a typeface loaded from the app's
 * assets. The font file name comes from a string resource, and each constructor calls
 * loadCustomFont after super.
 */
package com.solsatra.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.solsatra.android.ANMP.GloftMKHM.R;

/**
 * Customised, themified DataDownloaderButton
 * @extends Button
 */
public class DataDownloaderButton extends Button
{

    private DataDownloaderButton(final Context context)
    {
        super(context);
        loadCustomFont();
    }

    public DataDownloaderButton(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        loadCustomFont();
    }

    public DataDownloaderButton(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        loadCustomFont();
    }

    /**
     * Loads the right font
     */
    private void loadCustomFont()
    {
        // Skipped while rendering in a layout editor preview, so the button shows the default
        // typeface there.
        if (!isInEditMode())
        {
            // If the asset is missing or cannot be read, the exception is swallowed and the button
            // keeps its default typeface.
            try
            {
                // The asset path is the value of R.string.data_downloader_custom_font_name, so
                // changing the font means changing that string and the matching file under assets.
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

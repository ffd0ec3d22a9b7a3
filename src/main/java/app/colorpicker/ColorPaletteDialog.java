/*
 * Shows a view built elsewhere in a title-less AppCompat dialog. The title feature is requested in
 * the constructor, before onCreate sets the content view.
 */
package app.colorpicker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

public class ColorPaletteDialog extends AppCompatDialog {

    private View contentView;

    public ColorPaletteDialog(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(contentView);
    }
}

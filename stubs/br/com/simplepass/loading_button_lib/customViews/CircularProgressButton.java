// Stand-in for the loading-button library's CircularProgressButton (not served by a public
// registry): a Button whose startAnimation() enters the progress state, disabled, and
// revertAnimation() leaves it.
package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CircularProgressButton extends Button {

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        setEnabled(false);
    }

    public void revertAnimation() {
        setEnabled(true);
    }
}

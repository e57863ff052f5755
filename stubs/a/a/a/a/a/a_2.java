// Stand-in for a RecyclerView item-animation library (not served for the support library by a
// public registry): a view holder that animates its own add and remove. a(holder) prepares the
// add, a(holder, listener) runs it; b(holder) prepares the remove, b(holder, listener) runs it.
// The listener must hear the animation's end.
package a.a.a.a.a;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;

public interface a_2 {

    void a(RecyclerView.ViewHolder holder);

    void a(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);

    void b(RecyclerView.ViewHolder holder);

    void b(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);
}

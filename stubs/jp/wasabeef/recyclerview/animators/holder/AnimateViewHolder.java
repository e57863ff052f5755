// Stand-in for a RecyclerView item-animation library (not served for the support library by a
// public registry): a view holder that animates its own add and remove. preAnimateAddImpl prepares
// the add, animateAddImpl runs it; preAnimateRemoveImpl prepares the remove, animateRemoveImpl runs
// it. The listener must hear the animation's end.
package jp.wasabeef.recyclerview.animators.holder;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;

public interface AnimateViewHolder {

    void preAnimateAddImpl(RecyclerView.ViewHolder holder);

    void animateAddImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);

    void preAnimateRemoveImpl(RecyclerView.ViewHolder holder);

    void animateRemoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);
}

// Stand-in for a RecyclerView item-animation library's item animator (not served for the support
// library by a public registry): a DefaultItemAnimator that runs the own add and remove animation
// of each view holder implementing AnimateViewHolder, with the given interpolator, and the default
// ones of all other holders.
package a.a.a.a;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class b_2 extends DefaultItemAnimator {

    private final Interpolator interpolator;

    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();

    private final List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();

    private final List<RecyclerView.ViewHolder> runningAdds = new ArrayList<>();

    private final List<RecyclerView.ViewHolder> runningRemoves = new ArrayList<>();

    public b_2(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof AnimateViewHolder)) {
            return super.animateAdd(holder);
        }
        endAnimation(holder);
        ((AnimateViewHolder) holder).preAnimateAddImpl(holder);
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof AnimateViewHolder)) {
            return super.animateRemove(holder);
        }
        endAnimation(holder);
        ((AnimateViewHolder) holder).preAnimateRemoveImpl(holder);
        pendingRemoves.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        for (RecyclerView.ViewHolder holder : pendingRemoves) {
            start(holder, false);
        }
        for (RecyclerView.ViewHolder holder : pendingAdds) {
            start(holder, true);
        }
        pendingRemoves.clear();
        pendingAdds.clear();
    }

    private void start(final RecyclerView.ViewHolder holder, final boolean add) {
        (add ? runningAdds : runningRemoves).add(holder);
        if (add) {
            dispatchAddStarting(holder);
        } else {
            dispatchRemoveStarting(holder);
        }
        ViewCompat.animate(holder.itemView).setInterpolator(interpolator);
        ViewPropertyAnimatorListener listener = new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationEnd(View view) {
                ViewCompat.animate(view).setListener(null);
                end(holder, add ? runningAdds : runningRemoves, add);
            }

            // Empty in this stub, so a cancelled animation leaves the view as it was, unlike the
            // library's own animators, which reset the view's properties on cancel as well.
            @Override
            public void onAnimationCancel(View view) {
            }
        };
        if (add) {
            ((AnimateViewHolder) holder).animateAddImpl(holder, listener);
        } else {
            ((AnimateViewHolder) holder).animateRemoveImpl(holder, listener);
        }
    }

    private void end(RecyclerView.ViewHolder holder, List<RecyclerView.ViewHolder> list, boolean add) {
        if (list.remove(holder)) {
            finish(holder, add);
        }
    }

    /** Leaves the row as a bound row looks, so a recycled view shows again. */
    private void finish(RecyclerView.ViewHolder holder, boolean add) {
        // Only alpha and vertical translation are reset here, unlike the library's own animators,
        // which on an animation's end also reset scale, rotation, pivot and horizontal
        // translation.
        ViewCompat.setAlpha(holder.itemView, 1f);
        ViewCompat.setTranslationY(holder.itemView, 0f);
        if (add) {
            dispatchAddFinished(holder);
        } else {
            dispatchRemoveFinished(holder);
        }
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // A cancel before the first frame tells no listener, so every list is checked here.
        ViewCompat.animate(holder.itemView).cancel();
        end(holder, pendingAdds, true);
        end(holder, runningAdds, true);
        end(holder, pendingRemoves, false);
        end(holder, runningRemoves, false);
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        List<RecyclerView.ViewHolder> all = new ArrayList<>(pendingAdds);
        all.addAll(runningAdds);
        all.addAll(pendingRemoves);
        all.addAll(runningRemoves);
        for (RecyclerView.ViewHolder holder : all) {
            endAnimation(holder);
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !pendingRemoves.isEmpty() || !runningAdds.isEmpty()
                || !runningRemoves.isEmpty() || super.isRunning();
    }
}

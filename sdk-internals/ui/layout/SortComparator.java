/*
 * Provides one comparator class whose kind, fixed at construction, picks the ordering. Kind 0
 * sorts views by Z, highest first. Kind 1 sorts q_2 objects: non-null d first, then a true first,
 * then b descending, then c ascending. Kind 2 sorts by b ascending. Kind 3 sorts files newest
 * first. Kind 4 sorts by order ascending. Any other kind sorts views by top edge, ascending.
 */
package ui.layout;

import ordering.OrderedItem;

import viewcompat.ViewInsetsCompat;
import viewcompat.ViewTagStore;

import android.view.View;

import androidx.recyclerview.widget.q_2;

import java.io.File;
import java.util.Comparator;
import java.util.WeakHashMap;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object _a, Object _b) {
        switch (kind) {
            case 0:
                final View va = (View) _a, vb = (View) _b;
                WeakHashMap viewMap = ViewInsetsCompat.viewMap;
                final float za = ViewTagStore.getZ(va), zb = ViewTagStore.getZ(vb);
                // For Z values 4 and 2, this gives -1, so the view with the higher Z comes first.
                return za > zb ? -1 : (za < zb ? 1 : 0);
            case 1:
                q_2 pa = (q_2) _a, pb = (q_2) _b;
                if ((pa.d == null) != (pb.d == null)) return pa.d == null ? 1 : -1;
                if (pa.a != pb.a) return pa.a ? -1 : 1;
                int diff = pb.b - pa.b;
                if (diff != 0) return diff;
                diff = pa.c - pb.c;
                if (diff != 0) return diff;
                return 0;
            case 2:
                androidx.viewpager.widget.b_2 aa = (androidx.viewpager.widget.b_2) _a, ab = (androidx.viewpager.widget.b_2) _b;
                return aa.b - ab.b;
            case 3:
                File first = (File) _a, second = (File) _b;
                long delta = second.lastModified() - first.lastModified();
                // The long difference is reduced to its sign instead of being cast to int, so gaps
                // in modification time wider than the int range still compare correctly.
                return delta == 0 ? 0 : (delta < 0 ? -1 : 1);
            case 4:
                OrderedItem sortedView1 = (OrderedItem) _a, sortedView2 = (OrderedItem) _b;
                return sortedView1.order - sortedView2.order;
            default:
                return ((View) _a).getTop() - ((View) _b).getTop();
        }
    }
}

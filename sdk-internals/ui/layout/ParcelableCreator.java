/*
 * Acts as the Parcelable creator for many saved-state types, with the type chosen by the kind
 * value fixed in the constructor. createFromParcel and newArray switch on the same kind values, so
 * an instance must be registered with the kind that matches the class it restores. Kinds 0 through
 * 11 map to specific types. Any other value, negative ones included, yields ExtraSavedState. The
 * two createFromParcel overloads take the same branches; one passes the caller's class loader and
 * the other passes null.
 */
package ui.layout;

import components.ComponentSavedState;
import controls.ControlSavedState;
import extras.ExtraSavedState;
import handlers.HandlerSavedState;
import items.ItemSavedState;
import parts.PartSavedState;
import viewstate.BaseSavedState;
import widgets.CompoundWidgetSavedState;
import widgets.WidgetSavedState;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.H;
import androidx.recyclerview.widget.d0_2;

public final class ParcelableCreator implements Parcelable.ClassLoaderCreator {
    /**
     * Selects the branch in every method. Adding a type means adding the same case to all three
     * switches.
     */
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (kind) {
            case 0:
                return new LayoutSavedState(source, loader);
            case 1:
                return new ComponentSavedState(source, loader);
            case 2:
                return new ControlSavedState(source, loader);
            case 3:
                return new HandlerSavedState(source, loader);
            case 4:
                // Kind 4 carries no data of its own. It reads a parent state, requires it to be
                // null, and returns the shared EMPTY_STATE instance instead of a new object, so
                // unparceling keeps the empty state a single object.
                Parcelable superState = source.readParcelable(loader);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return BaseSavedState.EMPTY_STATE;
            case 5:
                return new H(source, loader);
            case 6:
                return new d0_2(source, loader);
            case 7:
                return new androidx.viewpager.widget.i(source, loader);
            case 8:
                return new PartSavedState(source, loader);
            case 9:
                return new ItemSavedState(source, loader);
            case 10:
                return new WidgetSavedState(source, loader);
            case 11:
                return new CompoundWidgetSavedState(source, loader);
            default:
                return new ExtraSavedState(source, loader);
        }
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        switch (kind) {
            case 0:
                return new LayoutSavedState(source, null);
            case 1:
                return new ComponentSavedState(source, null);
            case 2:
                return new ControlSavedState(source, null);
            case 3:
                return new HandlerSavedState(source, null);
            case 4:
                // With a null loader, readParcelable falls back to the platform's default class
                // loader.
                Parcelable superState = source.readParcelable(null);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return BaseSavedState.EMPTY_STATE;
            case 5:
                return new H(source, null);
            case 6:
                return new d0_2(source, null);
            case 7:
                return new androidx.viewpager.widget.i(source, null);
            case 8:
                return new PartSavedState(source, null);
            case 9:
                return new ItemSavedState(source, null);
            case 10:
                return new WidgetSavedState(source, null);
            case 11:
                return new CompoundWidgetSavedState(source, null);
            default:
                return new ExtraSavedState(source, null);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (kind) {
            case 0:
                return new LayoutSavedState[size];
            case 1:
                return new ComponentSavedState[size];
            case 2:
                return new ControlSavedState[size];
            case 3:
                return new HandlerSavedState[size];
            case 4:
                // Kind 4 arrays use the BaseSavedState element type, because the object kind 4
                // returns is not one of the more specific classes.
                return new BaseSavedState[size];
            case 5:
                return new H[size];
            case 6:
                return new d0_2[size];
            case 7:
                return new androidx.viewpager.widget.i[size];
            case 8:
                return new PartSavedState[size];
            case 9:
                return new ItemSavedState[size];
            case 10:
                return new WidgetSavedState[size];
            case 11:
                return new CompoundWidgetSavedState[size];
            default:
                return new ExtraSavedState[size];
        }
    }
}

/*
 * Factory interface whose single method returns a holder of the generic type.
 */
package com.torrilor.views.autobanner;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}

/*
 * Callback interface with a no-argument onCreated and an onBound receiving a k_2 and a c_2.
 */
package listeners;

import l1.k_2;

import n1.c_2;

public interface ViewCallback
{
    void onCreated();
    
    void onBound(final k_2 p0, final c_2 p1);
}

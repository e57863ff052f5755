// Stand-in for Facebook's Audience Network SDK (its dependencies are not served by a public
// registry): an ad unit.
package com.facebook.ads;

public interface Ad {
}

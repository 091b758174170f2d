// Stand-in for PlaceHolderView's @Keep (not served): marks generated binders that are found by
// reflection, so they must not be removed or renamed.
package com.mindorks.placeholderview.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Keep {
}

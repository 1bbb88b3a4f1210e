// Stand-in for AndEngine's ClipEntity: an entity whose children are clipped to its size when drawn
// (no GL here, so it is a plain entity).
package org.andengine.entity.clip;

import org.andengine.entity.Entity;

public class ClipEntity extends Entity {
}

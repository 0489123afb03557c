// Native game stand-in: answers MAXHelper's native methods, which are IronSourceHelper's set
// (see NativeGame).
package org.cocos2dx.nativegame;

import com.zenvito.advertising.MAXHelper;
import org.robolectric.annotation.Implements;

@Implements(MAXHelper.class)
public class ShadowMAXHelper extends ShadowIronSourceHelper {
}

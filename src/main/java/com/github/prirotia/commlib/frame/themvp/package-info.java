/**
 * Applies Keep to the whole themvp package for code shrinkers.
 */
@Keep
package com.github.prirotia.commlib.frame.themvp;

import androidx.annotation.Keep;

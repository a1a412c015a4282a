package net.fenvaro.android.xmlparser.update;

import androidx.annotation.Keep;

/**
 * The update list that UpdateAsyncTask reads; nothing reads a member of it yet.
 */
@Keep
public class UpdateResult {
}

// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.storage.root;

import com.refinedmods.refinedstorage.api.storage.Storage;

public interface RootStorage extends Storage {
}

// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.autocrafting.task;

import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import java.util.List;

public interface ExternalPatternSinkProvider {
    List<ExternalPatternSink> getSinksByPattern(Pattern pattern);
}

/*
 * Shared contract for turning a JSON response string into a list of items.
 */
package com.melnerix.tubemusic.data.parser;

import java.util.List;

public abstract class BaseParser<T> {

    public abstract List<T> parseJSON(String json);
}

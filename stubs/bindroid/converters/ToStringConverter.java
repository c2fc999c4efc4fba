/* Stand-in for the app's copy of the Bindroid data-binding library (bindroid.*): shows a value as
 * text, through a java.text.Format when one is given. */
package bindroid.converters;

import bindroid.ValueConverter;

import java.text.Format;
import java.text.ParseException;

public class ToStringConverter extends ValueConverter {
    private final Format mFormat;

    public ToStringConverter() {
        this(null);
    }

    public ToStringConverter(Format format) {
        mFormat = format;
    }

    @Override
    public Object convertToTarget(Object sourceValue) {
        if (sourceValue == null) return "";
        return mFormat == null ? sourceValue.toString() : mFormat.format(sourceValue);
    }

    @Override
    public Object convertToSource(Object targetValue) {
        if (targetValue == null || mFormat == null) return targetValue;
        try {
            return mFormat.parseObject(targetValue.toString());
        } catch (ParseException e) {
            return null;
        }
    }
}

// Stand-in for Jackson's obfuscated ObjectMapper face (f.f.a.c.r): a real ObjectMapper; a(Object, Class) =
// convertValue. Only the purchase code in PremiumUpgradeActivity (left as it is) still uses it; the rest of the
// app calls com.fasterxml.jackson.databind.ObjectMapper directly.
package f.f.a.c;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.DefaultDeserializationContext;
import com.fasterxml.jackson.databind.ser.DefaultSerializerProvider;

public class r extends ObjectMapper {

    public r(JsonFactory jsonFactory, DefaultSerializerProvider serializerProvider,
             DefaultDeserializationContext deserializationContext) {
        super(jsonFactory, serializerProvider, deserializationContext);
    }

    public <T> T a(Object fromValue, Class<T> toValueType) {
        return convertValue(fromValue, toValueType);
    }
}

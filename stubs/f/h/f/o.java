// Stand-in for Gson's obfuscated JsonElement face (f.h.f.o), wrapping a real com.google.gson.JsonElement:
// toString() = the JSON text.
package f.h.f;

import com.google.gson.JsonElement;

public abstract class o {

    public abstract JsonElement element();

    @Override
    public String toString() {
        return element().toString();
    }
}

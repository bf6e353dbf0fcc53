// Stand-in for the remote-service SDK's model base: copies its properties from/to other beans (see DeepCopier).
// Properties a model class does not declare are kept in a side map, so that what the stub data (or a copied
// bean) carries beyond the declared members still reaches the beans the answer is copied into.
package ody.soa;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import ody.soa.util.DeepCopier;

public abstract class SoaSdkBaseModel<T> implements Serializable {

    @JsonIgnore
    private final Map<String, Object> otherProperties = new LinkedHashMap<>();

    @JsonAnySetter
    public void putOtherProperty(String name, Object value) {
        otherProperties.put(name, value);
    }

    @JsonAnyGetter
    public Map<String, Object> otherProperties() {
        return otherProperties;
    }

    /** Fills this object's properties from the source's same-named properties; returns this. */
    @SuppressWarnings("unchecked")
    public T copyFrom(Object source) {
        DeepCopier.copyInto(source, this);
        return (T) this;
    }

    public <X> X copyTo(X target) {
        DeepCopier.copyInto(this, target);
        return target;
    }

    public <X> X copyTo(Class<X> type) {
        return DeepCopier.copy(this, type);
    }
}

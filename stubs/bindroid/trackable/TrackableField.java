/* Stand-in for the app's copy of the Bindroid data-binding library (bindroid.*): a value whose
 * reads are recorded while a binding evaluates its getter, and whose changes re-apply the bindings
 * that read it. */
package bindroid.trackable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class TrackableField<T> {
    private static final ThreadLocal<Set<TrackableField<?>>> sLeituras = new ThreadLocal<>();

    private final List<Runnable> mObservadores = new ArrayList<>();
    private T mValue;

    public T get() {
        Set<TrackableField<?>> leituras = sLeituras.get();
        if (leituras != null) leituras.add(this);
        return mValue;
    }

    public void set(T value) {
        if (Objects.equals(mValue, value)) return;
        mValue = value;
        for (Runnable observador : new ArrayList<>(mObservadores)) observador.run();
    }

    public void observe(Runnable observador) {
        if (!mObservadores.contains(observador)) mObservadores.add(observador);
    }

    public void forget(Runnable observador) {
        mObservadores.remove(observador);
    }

    /** Runs the read and gives back every field it read; reads nest. */
    public static Set<TrackableField<?>> track(Runnable leitura) {
        Set<TrackableField<?>> anterior = sLeituras.get();
        Set<TrackableField<?>> leituras = new LinkedHashSet<>();
        sLeituras.set(leituras);
        try {
            leitura.run();
        } finally {
            sLeituras.set(anterior);
            if (anterior != null) anterior.addAll(leituras);
        }
        return leituras;
    }
}

/* Stand-in for the app's copy of the Bindroid data-binding library (bindroid.*): binds a view
 * property to a property of an object, read and written through its public getX/setX. */
package bindroid.ui;

import android.app.Activity;
import android.view.View;

import bindroid.BindingMode;
import bindroid.ValueConverter;
import bindroid.trackable.TrackableField;
import bindroid.utils.Property;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;

public class UiBinder {

    public static void bind(Property<?> target, Object source, String sourceProperty, BindingMode mode) {
        bind(target, new ReflectedProperty(source, sourceProperty), mode, null);
    }

    public static void bind(View root, int viewId, String viewProperty, Object source, String sourceProperty,
                            BindingMode mode) {
        bind(root, viewId, viewProperty, source, sourceProperty, mode, null);
    }

    public static void bind(View root, int viewId, String viewProperty, Object source, String sourceProperty,
                            BindingMode mode, ValueConverter converter) {
        bind(new ReflectedProperty(root.findViewById(viewId), viewProperty), new ReflectedProperty(source, sourceProperty),
                mode, converter);
    }

    public static void bind(Activity activity, int viewId, String viewProperty, Object source, String sourceProperty,
                            BindingMode mode) {
        bind(new ReflectedProperty(activity.findViewById(viewId), viewProperty), new ReflectedProperty(source, sourceProperty),
                mode, null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(final Property target, final Property source, BindingMode mode, final ValueConverter converter) {
        final Runnable[] aplicar = new Runnable[1];
        final boolean[] gravando = {false};
        final Set<TrackableField<?>>[] lidos = new Set[]{Collections.emptySet()};

        aplicar[0] = new Runnable() {
            @Override
            public void run() {
                if (gravando[0]) return;
                final Object[] valor = new Object[1];
                Set<TrackableField<?>> novos = TrackableField.track(new Runnable() {
                    @Override
                    public void run() {
                        valor[0] = source.getValue();
                    }
                });
                for (TrackableField<?> campo : lidos[0]) if (!novos.contains(campo)) campo.forget(this);
                for (TrackableField<?> campo : novos) campo.observe(this);
                lidos[0] = novos;
                target.setValue(converter == null ? valor[0] : converter.convertToTarget(valor[0]));
            }
        };
        aplicar[0].run();

        if (mode == BindingMode.TWO_WAY) {
            target.setOnChanged(new Runnable() {
                @Override
                public void run() {
                    Object valor = target.getValue();
                    gravando[0] = true;
                    try {
                        source.setValue(converter == null ? valor : converter.convertToSource(valor));
                    } finally {
                        gravando[0] = false;
                    }
                }
            });
        }
    }

    /** A property reached by name: getName() and setName(value) on the object. */
    private static class ReflectedProperty extends Property<Object> {
        private final Object mObjeto;
        private final String mNome;

        ReflectedProperty(Object objeto, String nome) {
            if (objeto == null) throw new IllegalArgumentException("Objeto nulo na ligação de " + nome);
            mObjeto = objeto;
            mNome = nome;
        }

        @Override
        public Object getValue() {
            try {
                return mObjeto.getClass().getMethod("get" + mNome).invoke(mObjeto);
            } catch (Exception e) {
                throw new RuntimeException("Propriedade " + mNome + " não lida em " + mObjeto.getClass().getName(), e);
            }
        }

        @Override
        public void setValue(Object value) {
            Method escolhido = null;
            for (Method m : mObjeto.getClass().getMethods()) {
                if (!m.getName().equals("set" + mNome) || m.getParameterTypes().length != 1) continue;
                Class<?> tipo = m.getParameterTypes()[0];
                if (CharSequence.class.isAssignableFrom(tipo)) {
                    escolhido = m;
                    if (value != null && !(value instanceof CharSequence)) value = value.toString();
                    break;
                }
                if (value == null ? !tipo.isPrimitive() : aceita(tipo, value)) escolhido = m;
            }
            if (escolhido == null) {
                if (value == null) return;
                throw new RuntimeException("Propriedade " + mNome + " não gravada em " + mObjeto.getClass().getName());
            }
            try {
                escolhido.invoke(mObjeto, value);
            } catch (Exception e) {
                throw new RuntimeException("Propriedade " + mNome + " não gravada em " + mObjeto.getClass().getName(), e);
            }
        }

        private static boolean aceita(Class<?> tipo, Object value) {
            if (!tipo.isPrimitive()) return tipo.isInstance(value);
            try {
                return value.getClass().getField("TYPE").get(null) == tipo;
            } catch (Exception e) {
                return false;
            }
        }
    }
}

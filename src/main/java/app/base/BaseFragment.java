package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.event.EventBusHelper;

/**
 * Base of the app's fragments: one ViewModel of the class given as type argument (or named by
 * getViewModelClass), created on first use and dropped with the fragment's ViewModelStore when the
 * fragment is destroyed; the layout from getLayoutId when the subclass does not build its own
 * view; EventBus registration while the fragment lives, for fragments with @Subscribe methods.
 */
public abstract class BaseFragment<VM extends ViewModel> extends Fragment {

    private VM viewModel;

    /**
     * The class given as VM where the subclass extends BaseFragment.
     */
    @SuppressWarnings("unchecked")
    public Class<VM> getViewModelClass() {
        Class<?> cls = getClass();
        while (cls.getSuperclass() != BaseFragment.class) {
            cls = cls.getSuperclass();
        }
        Type type = cls.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<VM>) argument;
            }
        }
        throw new IllegalStateException(getClass().getName() + " names no ViewModel class");
    }

    public VM getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(getViewModelClass());
        }
        return viewModel;
    }

    /**
     * The layout inflated by onCreateView; 0 when the subclass inflates its own.
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * Whether the fragment is registered with EventBus from onCreate to onDestroy; by default,
     * when it has @Subscribe methods (EventBus refuses other objects).
     */
    public boolean useEventBus() {
        for (Class<?> c = getClass(); c != BaseFragment.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Per-fragment flags that subclasses set; this base does not act on them.
     */
    public boolean keepViewAlive() {
        return false;
    }

    public boolean isLazyLoad() {
        return false;
    }

    public boolean isLazyLoadEnabled() {
        return false;
    }

    public boolean shouldInitOnStart() {
        return false;
    }

    public boolean allowsReuse() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus()) {
            EventBusHelper.INSTANCE.register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBusHelper.INSTANCE.unregister(this);
        viewModel = null;
        super.onDestroy();
    }
}

// Stand-in for the factory of a component in the component-registration framework.
package components;

import com.google.firebase.messaging.w_2;

public interface InstanceFactory {
    Object create(w_2 container);
}

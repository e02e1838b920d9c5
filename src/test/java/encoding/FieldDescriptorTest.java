/*
 * Checks that FieldDescriptor equality, hashCode and toString cover both the name and the
 * properties map.
 */
package encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Collections;

import org.junit.Test;

public class FieldDescriptorTest {

  @Test
  public void equalityHashAndTextCoverNameAndProperties() {
    FieldDescriptor name = FieldDescriptor.of("name");
    assertEquals(name, FieldDescriptor.of("name"));
    assertEquals(name.hashCode(), FieldDescriptor.of("name").hashCode());
    assertNotEquals(name, FieldDescriptor.of("other"));
    assertEquals("FieldDescriptor{name=name, properties=[]}", name.toString());

    // A descriptor with the same name but one property differs from the plain one, and its
    // toString lists the property values.
    FieldDescriptor tagged = new FieldDescriptor("name", Collections.singletonMap(Integer.class, 7));
    assertNotEquals(name, tagged);
    assertEquals("FieldDescriptor{name=name, properties=[7]}", tagged.toString());
  }
}

/*
 * Shared encoder held in the static field a; encode casts its second argument to
 * ObjectEncoderContext and passes both arguments to a JsonDataEncoderBuilder accessor.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class b implements ObjectEncoder
{

  public static final b a = new b();

  private b()
  {
  }

  @Override
  public final void encode(Object obj, Object obj1)
      throws IOException
  {
    JsonDataEncoderBuilder.access$1000(obj, (ObjectEncoderContext) obj1);
    throw null;
  }
}

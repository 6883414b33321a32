#!/usr/bin/env python3
"""Build step: rewrites the old support-library class names that three served libraries
(swipelayout, floatingactionbutton, picasso) still use to their androidx names, in place, in the
constant pool of each class file under the folders given."""
import os, struct, sys

MAP = [
    (b'android/support/v4/view/ViewCompat', b'androidx/core/view/ViewCompat'),
    (b'android/support/v4/view/GravityCompat', b'androidx/core/view/GravityCompat'),
    (b'android/support/v4/widget/ViewDragHelper', b'androidx/customview/widget/ViewDragHelper'),
    (b'android/support/v4/widget/CursorAdapter', b'androidx/cursoradapter/widget/CursorAdapter'),
    (b'android/support/v4/widget/SimpleCursorAdapter', b'androidx/cursoradapter/widget/SimpleCursorAdapter'),
    (b'android/support/v7/widget/RecyclerView', b'androidx/recyclerview/widget/RecyclerView'),
    (b'android/support/media/ExifInterface', b'androidx/exifinterface/media/ExifInterface'),
    (b'android/support/annotation/', b'androidx/annotation/'),
]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def rewrite(data):
    count = struct.unpack('>H', data[8:10])[0]
    out, i, k, changed = [data[:10]], 10, 1, False
    while k < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack('>H', data[i + 1:i + 3])[0]
            s = data[i + 3:i + 3 + n]
            t = s
            for old, new in MAP:
                t = t.replace(old, new)
            changed |= t != s
            out.append(bytes([1]) + struct.pack('>H', len(t)) + t)
            i += 3 + n
        else:
            out.append(data[i:i + 1 + SIZES[tag]])
            i += 1 + SIZES[tag]
        k += 2 if tag in (5, 6) else 1
    out.append(data[i:])
    return b''.join(out) if changed else None


for top in sys.argv[1:]:
    for root, _, files in os.walk(top):
        for f in files:
            if f.endswith('.class'):
                p = os.path.join(root, f)
                with open(p, 'rb') as fh:
                    new = rewrite(fh.read())
                if new:
                    with open(p, 'wb') as fh:
                        fh.write(new)

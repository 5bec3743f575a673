#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AAR libraries that maven-dependency-plugin copied
# to target/aar, puts their classes on the classpath (target/classes; the test AARs' in
# target/test-classes; classes-only/ adds classes without resources), runs aapt over the app's and the libraries' resources (R.java for the
# app and every library package, target/resources.ap_) and writes Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")"
root=$(pwd)
t=target
rm -rf $t/aar/unpacked $t/generated-sources/r
mkdir -p $t/aar/unpacked $t/classes $t/test-classes/com/android/tools $t/generated-sources/r src/main/assets

unpack() { # aar, classes dir
  local d=$t/aar/unpacked/$(basename "$1" .aar)
  unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  done
  echo "$d"
}

res=() pkgs=()
for aar in $t/aar/main/*.aar; do
  d=$(unpack "$aar" $t/classes)
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    # aapt v1 rejects <id name="x"/> in values; it takes the older <item type="id"> form.
    find "$d/res" -name '*.xml' -path '*values*' -exec \
      sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
done
for aar in $t/aar/classes-only/*.aar; do unpack "$aar" $t/classes >/dev/null; done
for jar in $t/aar/classes-only/*.jar; do unzip -q -o "$jar" -d $t/classes -x 'META-INF/*' || [ $? -eq 11 ]; done
for aar in $t/aar/test/*.aar; do unpack "$aar" $t/test-classes >/dev/null; done

# material-calendarview 1.4.3 is built against the old support library; point its class references
# at the androidx classes that are on the classpath (same classes under their new names).
python3 - $t/classes <<'PY'
import pathlib, struct, sys
names = [(b'android/support/v4/view/ViewPager', b'androidx/viewpager/widget/ViewPager'),
         (b'android/support/v4/view/PagerAdapter', b'androidx/viewpager/widget/PagerAdapter'),
         (b'android/support/v4/util/SparseArrayCompat', b'androidx/collection/SparseArrayCompat'),
         (b'android/support/annotation/', b'androidx/annotation/')]
size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
root = pathlib.Path(sys.argv[1])
for f in [*root.glob('com/prolificinteractive/**/*.class'), root / 'android/support/v4/view/BetterViewPager.class']:
    b = f.read_bytes()
    out, i, n, k = bytearray(b[:10]), 10, struct.unpack('>H', b[8:10])[0], 1
    while k < n:  # constant pool: rewrite the UTF8 entries, copy the rest
        tag = b[i]
        if tag == 1:
            ln = struct.unpack('>H', b[i + 1:i + 3])[0]
            s = b[i + 3:i + 3 + ln]
            for old, new in names:
                s = s.replace(old, new)
            out += bytes([1]) + struct.pack('>H', len(s)) + s
            i += 3 + ln
        else:
            out += b[i:i + 1 + size[tag]]
            i += 1 + size[tag]
        k += 2 if tag in (5, 6) else 1
    f.write_bytes(bytes(out) + b[i:])
PY

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"

cat > $t/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.bridarex.on.display.amoled.clock
CFG

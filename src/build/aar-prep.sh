#!/bin/bash
# Unpack the AARs that maven-dependency-plugin copied to target/aar; put their classes on the class path
# (target/classes); compile app + AAR res/ with aapt v1 into R.java and a resource apk; write Robolectric's
# test_config.properties and BuildConfig.java.   usage: aar-prep.sh BASEDIR BUILDDIR APP_PACKAGE
set -euo pipefail
B=$1 T=$2 PKG=$3 FW=/usr/share/android-framework-res/framework-res.apk
X=$T/aar-x GEN=$T/generated-sources/r STAMP=$T/aar-prep.stamp
# up to date? (nothing in pom/manifest/res newer than the last run)
if [ -f "$STAMP" ] && [ -d "$T/classes/androidx" ] && \
   [ -z "$(find "$B/pom.xml" "$B/src/main/AndroidManifest.xml" "$B/src/main/res" -newer "$STAMP" | head -1)" ]; then exit 0; fi
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
S=() P=()
for a in "$T"/aar/*.aar; do
  d=$X/$(basename "$a" .aar); mkdir -p "$d"; unz "$a" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$T/classes"; done
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    # aapt v1 fix-ups of aapt2-era values: <id name=x/> shorthand; format= on android: attrs in styleables
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name=("[^"]*")[[:space:]]*/>#<item type="id" name=\1/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    # declare every id from R.txt so aapt v1 accepts forward @id/ references in layouts
    { echo '<resources>'; awk '$2=="id"{print "<item type=\"id\" name=\""$3"\"/>"}' "$d/R.txt"; echo '</resources>'; } \
      > "$d/res/values/zz_ids.xml"
    S+=(-S "$d/res")
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF"
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${S[@]}" \
  -I "$FW" -J "$GEN" --extra-packages "$(IFS=:; echo "${P[*]}")" -F "$T/resources.ap_"
mkdir -p "$GEN/${PKG//.//}"
cat > "$GEN/${PKG//.//}/BuildConfig.java" <<J
package $PKG;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "$PKG";
    public static final String BUILD_TYPE = "debug";
}
J
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
P
touch "$STAMP"

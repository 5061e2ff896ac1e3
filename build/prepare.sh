#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, compiles the resources with
# Debian's aapt into R classes, and writes Robolectric's test config. Run by Maven from the root.
set -euo pipefail
root=$(pwd)
t=$root/target
mkdir -p "$t/classes" "$t/test-libs/com/android/tools" "$t/generated-sources/aapt" "$t/aar/x"
res=() pkgs=()
unpack() { # aar, folder for its classes
  local d=$t/aar/x/$(basename "$1" .aar)
  rm -rf "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  rm -rf "$2/META-INF"
  true
}
for a in "$t"/aar/main/*.aar; do
  unpack "$a" "$t/classes"
  d=$t/aar/x/$(basename "$a" .aar)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in "$t"/aar/all/*.aar; do
  [ -f "$t/aar/main/$(basename "$a")" ] || unpack "$a" "$t/test-libs"
done
find "$t/classes" "$t/test-libs" -name module-info.class -delete
# Classes this project compiles from its own sources replace the library's copies.
(cd src/main/java && find . -name '*.java') | while read -r f; do rm -f "$t/classes/${f%.java}.class" "$t/classes/${f%.java}"\$*.class; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
cat > "$t/test-libs/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.zentanor.android.FiveDialer
PROPS

#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs to
# target/aar/main (compile+runtime scope) and target/aar/test (test scope). It
#  1. unzips each AAR, and its classes.jar into target/classes (main) or target/test-classes (test);
#  2. runs aapt on src/main/res + every AAR's res/ -> target/app.ap_ and target/generated-sources/r:
#     R.java of the app package (final ids) and of --extra-packages (the own packages given as
#     arguments + the package of each AAR that has an R.txt);
#  3. writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
# usage: android-res.sh APP_PACKAGE [OTHER_OWN_PACKAGE...]
set -euo pipefail
cd "$(dirname "$0")"
T=target FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FW ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip
fi
app=$1; pkgs=("$@"); S=(-S src/main/res)
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for a in $T/aar/*/*.aar; do unzip -qo "$a" -d "${a%.aar}"; done
# aapt2-only syntax in AAR values, rewritten for aapt 1: <id name="x"/>, and a format re-declared
# on an android: attr inside <declare-styleable>
find $T/aar/main -path '*/res/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
for d in $T/aar/main/*/; do
  unzip -qo "${d}classes.jar" -d $T/classes
  if [ -d "${d}res" ]; then S+=(-S "${d}res"); fi
  if [ -s "${d}R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)"); fi
done
for d in $T/aar/test/*/; do unzip -qo "${d}classes.jar" -d $T/test-classes; done
extra=$(IFS=:; echo "${pkgs[*]:1}")
set -x
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${S[@]}" \
  -F $T/app.ap_ -J $T/generated-sources/r --extra-packages "$extra"
{ set +x; } 2>/dev/null
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=$app
PROPS

#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (after maven-dependency-plugin copied the AARs).
#  1. unzip every AAR (target/aar-files/*.aar, compile+runtime scope) into target/aars/<groupId.artifactId>/
#  2. AAR classes.jar + libs/*.jar  -> target/classes       (compile + test classpath)
#     test-only AARs (target/aar-files-test, e.g. androidx.test:monitor from Robolectric) -> target/test-classes
#  3. aapt (v1) over app res + AAR res: R.java for the app package and every AAR package, binary resources.ap_
#  4. target/test-classes/com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
BASEDIR="$1"        # ${project.basedir}
TARGET="$2"         # ${project.build.directory}
APP_PACKAGE="$3"    # com.dravizo.lighting
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

AARS="$TARGET/aars"
GEN="$TARGET/generated-sources/r"
OUT="$TARGET/android"
CLASSES="$TARGET/classes"
TEST_CLASSES="$TARGET/test-classes"
TESTCFG="$TEST_CLASSES/com/android/tools"
rm -rf "$GEN" "$OUT" "$AARS"
mkdir -p "$GEN" "$OUT/assets" "$CLASSES" "$TESTCFG" "$AARS"

unzip_jar() {  # jar destdir ; unzip exits 11 when the -x pattern matched nothing
  unzip -qqo "$1" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
}

# 1 + 2: runtime AARs
for a in "$TARGET"/aar-files/*.aar; do
  [ -f "$a" ] || continue
  n=$(basename "$a" .aar)
  mkdir -p "$AARS/$n"; unzip -qo "$a" -d "$AARS/$n"
  for j in "$AARS/$n/classes.jar" "$AARS/$n"/libs/*.jar; do
    if [ -f "$j" ]; then unzip_jar "$j" "$CLASSES"; fi
  done
done
# test-only AARs
for a in "$TARGET"/aar-files-test/*.aar; do
  [ -f "$a" ] || continue
  n=$(basename "$a")
  if [ -f "$TARGET/aar-files/$n" ]; then continue; fi
  t=$(mktemp -d); unzip -qo "$a" -d "$t"
  for j in "$t/classes.jar" "$t"/libs/*.jar; do
    if [ -f "$j" ]; then unzip_jar "$j" "$TEST_CLASSES"; fi
  done
  rm -rf "$t"
done

# 3: aapt
res_args=(-S "$BASEDIR/src/main/res")          # first -S = app, wins over the libraries
extra_pkgs=()
for d in $(ls -d "$AARS"/*/ 2>/dev/null | sort); do
  d="${d%/}"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$OUT/assets/"; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then extra_pkgs+=("$pkg"); fi
done
if [ -d "$BASEDIR/src/main/assets" ]; then cp -r "$BASEDIR/src/main/assets/." "$OUT/assets/"; fi
extra=$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | paste -sd: -)
n_extra=$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | wc -l)

"$AAPT" package -f -m \
  --auto-add-overlay \
  --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -A "$OUT/assets" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"

# 4: Robolectric binary-resources config (manifest is not merged: the app manifest is used as is)
cp "$BASEDIR/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
cat > "$TESTCFG/test_config.properties" <<CFG
android_merged_manifest=$OUT/AndroidManifest.xml
android_merged_assets=$OUT/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
CFG
echo "prepare-android: $(( ${#res_args[@]} / 2 )) res dirs, R.java for $APP_PACKAGE + $n_extra library packages, $OUT/resources.ap_"

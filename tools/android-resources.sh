#!/usr/bin/env bash
# Unpacks the copied AARs, puts their classes on the class path and runs Debian's aapt once: it
# makes R.java for the app and for every library package with resources, and the resource package
# (resources.ap_) that Robolectric loads.
# Arguments: project directory, build directory, framework-res.apk.
set -euo pipefail
base=$1
out=$2
framework=$3
unpacked=$out/aar-unpacked
stamp=$unpacked/.done
# The AARs are unpacked again only when one of them is newer than the last unpacking.
fresh=
if [ ! -f "$stamp" ] || [ -n "$(find "$out/aars" "$out/test-aars" -name '*.aar' -newer "$stamp")" ]; then
  fresh=1
  rm -rf "$unpacked"
fi
rm -rf "$out/generated-sources/r"
mkdir -p "$unpacked" "$out/classes" "$out/test-classes" "$out/generated-sources/r"

unpack() { # aar file, folder for its classes
  local dir=$unpacked/$(basename "$1" .aar)
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$1")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$2" && jar xf "$jar"); fi
  done
}

res_args=()
packages=()
for aar in "$out"/aars/*.aar; do
  if [ -n "$fresh" ]; then unpack "$aar" "$out/classes"; fi
  dir=$unpacked/$(basename "$aar" .aar)
  [ -s "$dir/R.txt" ] || continue
  if [ -d "$dir/res" ] && [ -n "$fresh" ]; then
    # Three things aapt1 does not read: <id name=""/>, format= on android: attrs in a
    # declare-styleable, and "@id/" before the id's "@+id/" outside values/.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
  fi
  packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

# AARs only the tests use (Robolectric's androidx.test ones): classes only.
for aar in "$out"/test-aars/*.aar; do
  if [ -n "$fresh" ] && [ ! -f "$out/aars/$(basename "$aar")" ]; then unpack "$aar" "$out/test-classes"; fi
done
touch "$stamp"

assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  -I "$framework" \
  -J "$out/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$out/resources.ap_"

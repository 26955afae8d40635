#!/bin/sh
# Run by exec-maven-plugin in generate-sources. Inputs: target/aars.txt and target/test-aars.txt,
# written by dependency:build-classpath (all transitive AARs, ':'-separated, resolution order).
# 1. unpacks each AAR to target/aars/<name>/ and its classes.jar into target/classes
#    (test-scoped AARs, e.g. androidx.test:monitor from Robolectric, into target/test-classes);
# 2. aapt: compiled resources -> target/app-resources.ap_ (loaded by Robolectric, see
#    com/android/tools/test_config.properties), R.java for com.allefen.app_full and the other R packages the code imports;
# 3. an R.java for each AAR package, holding the symbols of the AAR's R.txt with the app's ids.
set -eu
cd "$(dirname "$0")/../.."
command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] ||
  { echo "aapt.sh: run: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
T=target
GEN=$T/generated-sources/r
rm -rf "$T/aars" "$GEN" "$T/r-txt"
mkdir -p "$T/aars" "$GEN" "$T/r-txt" "$T/classes" "$T/test-classes"

res="-S src/main/res"   # the first -S wins over later ones: app, then AARs in Maven's order
libs=""                 # AAR dirs that need an R class
unpack() {              # $1: AAR list file, $2: where the classes go
  for aar in $(tr ':' ' ' < "$1"); do
    d="$T/aars/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
    if [ -s "$d/R.txt" ]; then libs="$libs $d"; fi
    if [ -d "$d/res" ]; then
      res="$res -S $d/res"
      # aapt v1 rejects: the <id name=".."/> shorthand, a format on android: attrs in
      # declare-styleable (constraintlayout), forward @id/ references in layouts (material)
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
  done
}
unpack "$T/aars.txt" "$T/classes"
unpack "$T/test-aars.txt" "$T/test-classes"

# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  $res \
  --extra-packages com.allefen.core_chipvirtual:com.allefen.core_virtual:com.allefen.view_commons:com.allefen.view_live:com.allefen.view_rankings:com.allefen.view_selector:com.allefen.view_virtual \
  -J "$GEN" \
  --output-text-symbols "$T/r-txt" \
  -F "$T/app-resources.ap_"

for d in $libs; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  mkdir -p "$GEN/$(echo "$pkg" | tr . /)"
  awk -v pkg="$pkg" '
    BEGIN { print "package " pkg ";\n\npublic final class R {" }
    FNR == NR { want[$2 " " $3] = 1; next }
    want[$2 " " $3] {
      if ($2 != type) { if (type) print "  }"; type = $2; print "  public static final class " type " {" }
      v = $4; for (i = 5; i <= NF; i++) v = v " " $i
      print "    public static final " $1 " " $3 " = " v ";"
    }
    END { if (type) print "  }"; print "}" }' "$d/R.txt" "$T/r-txt/R.txt" \
    > "$GEN/$(echo "$pkg" | tr . /)/R.java"
done
